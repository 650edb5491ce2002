/*
 * Builds an adapter's provider list. It first obtains a provider object for each name through
 * ReflectionMediation, skipping names that throw. It then walks the config rows in order, and for
 * each row it creates a fresh instance of the first matching provider whose dependencies are
 * present and sets it up with that row. The resulting order follows config, not adapterNames.
 */
package com.garmedex.mediationlayer.mediationadapters.base;

import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.providers.base.Provider;
import com.garmedex.mediationlayer.providers.base.utils.ReflectionMediation;
import com.garmedex.mediationlayer.utils.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class ReflectionMediationAdapter<MEDIATION extends Provider> {
     /**
      * Package-private; MediationAdapter.internalGetMediation calls it.
      */
     List<MEDIATION> getLocalMediations(final String[] adapterNames, List<Config> config, MediationEventsHandler mediationEventsHandler) {
        List<MEDIATION> result = new ArrayList<>();
        for (String adapterName : adapterNames) {
            try {
                // The cast to a type variable is unchecked at runtime; any exception from the
                // lookup just drops that name.
                result.add((MEDIATION) ReflectionMediation.getClass(adapterName));
            } catch (Exception e) {
                continue;
            }
        }
        return doCleanSortAndSetup(result, config, mediationEventsHandler);
    }

    private List<MEDIATION> doCleanSortAndSetup(List<MEDIATION> mediations, List<Config> config, MediationEventsHandler mediationEventsHandler) {
        // The HashSet logs each type and name pair once, in no defined order.
        HashSet<String> availableMediation = new HashSet<>();
        List<MEDIATION> cleanAndSortedMediations = new ArrayList<>();
        // Duplicate config rows give separate instances. A row with no matching provider adds
        // nothing.
        for (Config configItem : config) {
            for (MEDIATION mediation : mediations) {
                // Search the local mediation list for the name in this config row
                if (mediation.hasDependencies() && mediation.getName() == configItem.getName()) {
                    // Create a fresh mediation instance from that adapter
                    try {
                        // A new instance is made from the same class, so the objects used only for
                        // matching are never set up.
                        MEDIATION mediationSdk = (MEDIATION) ReflectionMediation.getClass(mediation.getClass().getName());
                        mediationSdk.setUp(configItem, GarmeDexMediationObject.INSTANCE.getUserConsent(), mediationEventsHandler);
                        cleanAndSortedMediations.add(mediationSdk);
                        availableMediation.add(mediationSdk.getType() + " " + MediationNames.convertMediationIntToStringName(mediationSdk.getName()));
                        break;
                    } catch (Exception e) {
                        // If creation or setUp fails, the row is dropped, and break stops the
                        // search for other matches for that row.
                        break;
                    }
                }
            }
        }

        for (String item : availableMediation) {
            Logger.INSTANCE.d("Available:", item);
        }

        return cleanAndSortedMediations;
    }
}
