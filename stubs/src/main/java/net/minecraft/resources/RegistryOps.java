// Stand-in for Minecraft's RegistryOps: ops that pass every call to another ops and carry the registry lookup.
package net.minecraft.resources;

import com.mojang.serialization.DelegatingOps;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.HolderLookup;

public class RegistryOps<T> extends DelegatingOps<T> {
    private final HolderLookup.Provider provider;

    private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider provider) {
        super(delegate);
        this.provider = provider;
    }

    /** Wraps delegate (unwrapping it first if it is already a RegistryOps) with the given lookup. */
    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider provider) {
        return new RegistryOps<>(delegate instanceof RegistryOps<T> registryOps ? registryOps.delegate : delegate, provider);
    }

    /** The registry lookup these ops were made with. */
    public HolderLookup.Provider lookupProvider() {
        return provider;
    }

    @Override
    public String toString() {
        return "RegistryOps[" + delegate + "]";
    }
}
