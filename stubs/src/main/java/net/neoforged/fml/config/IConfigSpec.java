// Stand-in for NeoForge's IConfigSpec: a config specification a mod registers.
package net.neoforged.fml.config;

import java.util.List;

public interface IConfigSpec {
    /** The dotted paths of the values it defines, in order. */
    List<String> paths();
}
