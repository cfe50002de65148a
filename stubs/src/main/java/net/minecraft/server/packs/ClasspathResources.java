// Stand-in for Minecraft's resource and data packs: finds assets/ and data/ files on the class path.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public final class ClasspathResources {
    private ClasspathResources() {
    }

    /** One file found: its {@code namespace:path} id and its UTF-8 text. */
    public record Resource(ResourceLocation id, String text) {
    }

    /**
     * Every {@code <root>/<namespace>/<folder>/<path><suffix>} file on the class path; the same id
     * may come from several class path entries, as packs may add to one tag.
     */
    public static List<Resource> list(String root, String folder, String suffix) {
        List<Resource> found = new ArrayList<>();
        try {
            Enumeration<URL> roots = ClasspathResources.class.getClassLoader().getResources(root);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                for (String name : names(url, root)) {
                    String[] parts = name.split("/", 4);
                    String prefix = root + "/" + (parts.length > 1 ? parts[1] : "") + "/" + folder + "/";
                    if (parts.length == 4 && name.startsWith(prefix) && name.endsWith(suffix)) {
                        String path = name.substring(prefix.length(), name.length() - suffix.length());
                        found.add(new Resource(ResourceLocation.fromNamespaceAndPath(parts[1], path), read(url, name)));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Minecraft lets a higher pack's file replace a lower one's with the same id; here every
        // copy is returned, in class loader order, and none is dropped.
        return found;
    }

    private static List<String> names(URL url, String root) throws IOException {
        List<String> names = new ArrayList<>();
        if ("jar".equals(url.getProtocol())) {
            try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                for (JarEntry entry : jar.stream().toList()) {
                    if (entry.getName().startsWith(root + "/") && !entry.isDirectory()) {
                        names.add(entry.getName());
                    }
                }
            }
        } else {
            try {
                Path base = Path.of(url.toURI());
                try (Stream<Path> files = Files.walk(base)) {
                    files.filter(Files::isRegularFile).forEach(file ->
                            names.add(root + "/" + base.relativize(file).toString().replace('\\', '/')));
                }
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        }
        return names;
    }

    private static String read(URL root, String name) throws IOException {
        String base = root.toString().replaceAll("/$", "");
        URL file = java.net.URI.create(base.substring(0, base.length() - name.indexOf('/')) + name).toURL();
        try (InputStream in = file.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
