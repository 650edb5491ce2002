/*
 * Stand-in for the Tapjoy SDK (not served): a purchase or reward the content asks for.
 */
package com.tapjoy;

public interface TJActionRequest {
}
