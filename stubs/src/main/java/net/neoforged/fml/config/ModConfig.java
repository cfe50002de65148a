// Stand-in for NeoForge's ModConfig: a registered config of one type.
package net.neoforged.fml.config;

public record ModConfig(Type type, IConfigSpec spec, String modId) {

    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP
    }
}
