package com.garmedex.mediationlayer.mediationadapters.interfaces;

public interface DependencyInterface {
    /**
     * Whether the network's SDK is there to load through.
     */
    boolean hasDependencies();
}
