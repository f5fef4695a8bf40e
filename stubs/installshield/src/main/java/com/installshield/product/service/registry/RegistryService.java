// Stand-in for the installer engine: the product registry, software objects by key.
package com.installshield.product.service.registry;

import com.installshield.product.SoftwareObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each key's objects in registration order; an unknown key gives an empty array.
 */
public class RegistryService {
    private final Map<String, List<SoftwareObject>> objects = new HashMap<>();

    public void register(String key, SoftwareObject object) {
        objects.computeIfAbsent(key, k -> new ArrayList<>()).add(object);
    }

    public SoftwareObject[] getSoftwareObjects(String key) {
        return objects.getOrDefault(key, List.of()).toArray(new SoftwareObject[0]);
    }
}
