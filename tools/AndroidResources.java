/*
 * Prepares resource trees that aapt 1 can link, then runs it. Each AAR is unpacked once, and
 * macros from every library's values files go into one shared map before any library is copied.
 * Each library's res tree is then rewritten under target/library-res and added to the command as
 * its own -S directory after the app's copy. Once aapt succeeds, the generated R.java files get an
 * lStar alias and an R.navigation class, and a properties file is written naming the manifest, the
 * resource package and the custom package. Output trees are deleted first, but unpacked AARs are
 * kept between runs.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Build step: links the app's resources with the unpacked AARs' resources through Debian's aapt,
 * writing R.java for the app and every library package, and the resource package that Robolectric
 * loads. aapt 1 links against framework API 29, so library resources are first changed to forms it reads.
 * First it unpacks each AAR that the build copied, so that its classes.jar can go on the class path.
 * Usage: java tools/AndroidResources.java BASEDIR AAR_FILES_DIR AAR_DIR TARGET_DIR
 */
public class AndroidResources {
    /**
     * Given to aapt with -I so that android: attributes and resources resolve against API 29.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Finds an API level qualifier segment: "values-v31" gives 31 and "layout-sw600dp-v13" gives
     * 13; the digits must be followed by the end of the name or another dash.
     */
    static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)(?:$|-)");
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    /**
     * Group 1 is the macro name and group 2 its body; DOTALL lets a body span lines, and the lazy
     * match ends each macro at its first closing tag.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    /**
     * Matches a dimen whose value ends in "%", such as "50%"; group 1 keeps the name attribute
     * with its leading whitespace so it can be reused as is.
     */
    static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen(\\s+name=\"[^\"]+\")\\s*>([^<]*%)</dimen>");
    static final Pattern STYLEABLE = Pattern.compile("<declare-styleable\\b.*?</declare-styleable>", Pattern.DOTALL);
    /**
     * An attr inside a styleable, either self-closing or with a body up to its first closing tag;
     * group 1 is its name.
     */
    static final Pattern ATTR = Pattern.compile("<attr\\b[^>]*?\\bname=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path aars = Path.of(args[2]);
        Path target = Path.of(args[3]);
        // Must run before the libraries are listed, since libraries are found by the res
        // directories inside the unpacked AARs.
        unpack(Path.of(args[1]), aars);
        Path libRes = target.resolve("library-res");
        Path gen = target.resolve("generated-sources/r");
        // Cleared so that files left by an earlier run are never linked or compiled.
        deleteTree(libRes);
        deleteTree(gen);
        Files.createDirectories(gen);

        // -m writes R.java files under the -J directory; --auto-add-overlay lets later -S trees
        // add resources the earlier ones lack. The app's tree is the first -S.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-J", gen.toString(), "-M", manifestForAapt(base, target).toString(),
                "-S", appResources(base, target).toString()));
        Set<String> packages = new LinkedHashSet<>();
        Map<String, String> macros = new HashMap<>();
        List<Path> libraries;
        try (Stream<Path> s = Files.list(aars)) {
            // Sorted so the -S order, and with it the order in which macros are collected, stays
            // the same from run to run.
            libraries = s.filter(d -> Files.isDirectory(d.resolve("res"))).sorted().collect(Collectors.toList());
        }
        // All macros are gathered before any copy, so a library can use a macro defined by a
        // library that comes later in the order.
        for (Path lib : libraries) {
            collectMacros(lib.resolve("res"), macros);
        }
        for (Path lib : libraries) {
            Path out = libRes.resolve(lib.getFileName());
            copyResources(lib.resolve("res"), out, macros);
            command.add("-S");
            command.add(out.toString());
            // A library whose manifest has no package attribute is still linked but gets no R.java
            // of its own.
            Matcher m = PACKAGE.matcher(Files.readString(lib.resolve("AndroidManifest.xml")));
            if (m.find()) {
                packages.add(m.group(1));
            }
        }
        // The app's own package is dropped from the extra packages, because aapt already writes
        // its R.java from the manifest given with -M.
        packages.remove("com.vellerex.italk");
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            command.add("-A");
            command.add(assets.toString());
        }
        command.addAll(List.of("-I", FRAMEWORK, "--extra-packages", String.join(":", packages),
                "-F", target.resolve("resources.ap_").toString()));
        // aapt's output goes to the build's console, and a nonzero exit stops the build before any
        // R.java is patched.
        Process p = new ProcessBuilder(command).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        // These patches need the R.java files that aapt has just written.
        addLStar(gen);
        addNavigation(base, gen.resolve("com/vellerex/italk/R.java"));
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Absolute paths, so the file resolves whatever directory the tests run from.
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_").toAbsolutePath()
                + "\nandroid_custom_package=com.vellerex.italk\n");
    }

    /**
     * The app's resources as aapt 1 reads it: it has no "navigation" type, so the navigation graphs
     * go in as xml resources (NavInflater reads either; references to them are changed to match),
     * and R.navigation is added after linking.
     */
    static Path appResources(Path base, Path target) throws IOException {
        Path res = base.resolve("src/main/res");
        Path copy = target.resolve("app-res");
        deleteTree(copy);
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path rel = res.relativize(f);
                // Only the first path segment is renamed, so "navigation/nav_main.xml" becomes
                // "xml/nav_main.xml" and "navigation-land" becomes "xml-land".
                String dir = rel.getName(0).toString().replaceFirst("^navigation", "xml");
                Path out = copy.resolve(dir).resolve(rel.getName(0).relativize(rel).toString());
                Files.createDirectories(out.getParent());
                if (f.toString().endsWith(".xml")) {
                    // Every XML file is rewritten, not only the graphs, so layouts and menus that
                    // point at a graph now point at its xml resource.
                    Files.writeString(out, Files.readString(f).replace("@navigation/", "@xml/"));
                } else {
                    // No replace option is needed, because the copy tree was deleted above.
                    Files.copy(f, out);
                }
            }
        }
        return copy;
    }

    /** R.navigation for the graphs under res/navigation, with the ids that aapt gave them as xml. */
    static void addNavigation(Path base, Path rJava) throws IOException {
        Path navigation = base.resolve("src/main/res/navigation");
        if (!Files.isDirectory(navigation)) {
            return;
        }
        String text = Files.readString(rJava);
        StringBuilder fields = new StringBuilder("    public static final class navigation {\n");
        try (Stream<Path> graphs = Files.list(navigation)) {
            for (Path graph : graphs.sorted().collect(Collectors.toList())) {
                String name = graph.getFileName().toString().replaceAll("\\.xml$", "");
                // The lazy class body stops at the first closing brace, which keeps the search
                // inside the nested xml class; for nav_main.xml it looks for "public static final
                // int nav_main=" there and takes the id after it.
                Matcher m = Pattern.compile("class xml \\{[^}]*?public static final int " + name + "=(\\w+);").matcher(text);
                // A graph with no matching xml field gets no navigation field; an empty navigation
                // class is still added.
                if (m.find()) {
                    fields.append("        public static final int ").append(name).append("=").append(m.group(1)).append(";\n");
                }
            }
        }
        // The last closing brace ends the R class, so the navigation class is inserted as its
        // final nested class.
        int end = text.lastIndexOf('}');
        Files.writeString(rJava, text.substring(0, end) + fields + "    }\n" + text.substring(end));
    }

    /** The manifest as aapt 1 reads it: the foreground service type "microphone" (API 30) is left out. */
    static Path manifestForAapt(Path base, Path target) throws IOException {
        Path copy = target.resolve("aapt-manifest/AndroidManifest.xml");
        Files.createDirectories(copy.getParent());
        // Only "microphone|" is removed, so "microphone|phoneCall" becomes "phoneCall", while a
        // lone "microphone" value stays as it is.
        Files.writeString(copy, Files.readString(base.resolve("src/main/AndroidManifest.xml")).replace("microphone|", ""));
        return copy;
    }

    /**
     * Extracts each .aar in the first directory into a directory of the same base name under the
     * second, then writes an empty "unpacked" marker file there.
     */
    static void unpack(Path aarFiles, Path aars) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.list(aarFiles)) {
            files = s.filter(f -> f.toString().endsWith(".aar")).collect(Collectors.toList());
        }
        for (Path aar : files) {
            // For example, "foo-1.2.aar" is extracted into "foo-1.2".
            Path dir = aars.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
            // A manifest already present marks an archive as extracted, so reruns skip it.
            if (Files.exists(dir.resolve("AndroidManifest.xml"))) {
                continue;
            }
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
                for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                    Path out = dir.resolve(e.getName()).normalize();
                    // The normalized path must stay inside the target directory; directory entries
                    // are skipped because parent directories are created from file paths.
                    if (!out.startsWith(dir) || e.isDirectory()) {
                        continue;
                    }
                    Files.createDirectories(out.getParent());
                    // Reads only the current entry from the zip stream.
                    Files.copy(zip, out);
                }
            }
            if (!Files.exists(dir.resolve("classes.jar"))) {
                // a library with no code: an empty jar keeps its class path entry valid
                try (ZipOutputStream empty = new ZipOutputStream(Files.newOutputStream(dir.resolve("classes.jar")))) {
                    empty.putNextEntry(new ZipEntry("META-INF/"));
                }
            }
        }
        Files.writeString(aars.resolve("unpacked"), "");
    }

    /**
     * Scans XML files directly inside values* directories; a later definition of the same name
     * overwrites an earlier one, and bodies are trimmed.
     */
    static void collectMacros(Path res, Map<String, String> macros) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(f -> f.toString().endsWith(".xml") && f.getParent().getFileName().toString().startsWith("values")).collect(Collectors.toList())) {
                Matcher m = MACRO.matcher(Files.readString(f));
                while (m.find()) {
                    macros.put(m.group(1), m.group(2).trim());
                }
            }
        }
    }

    static void copyResources(Path res, Path out, Map<String, String> macros) throws IOException {
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) {
            dirs = s.filter(Files::isDirectory).collect(Collectors.toList());
        }
        for (Path dir : dirs) {
            String name = dir.getFileName().toString();
            Matcher v = VERSION_QUALIFIER.matcher(name);
            // Directories for API 31 and higher are skipped as a whole: "values-v31" is dropped
            // and "values-v21" is kept.
            if (v.find() && Integer.parseInt(v.group(1)) >= 31) {
                continue;
            }
            Path outDir = out.resolve(name);
            Files.createDirectories(outDir);
            List<Path> files;
            try (Stream<Path> s = Files.list(dir)) {
                files = s.collect(Collectors.toList());
            }
            for (Path f : files) {
                Path dest = outDir.resolve(f.getFileName());
                if (!f.toString().endsWith(".xml")) {
                    Files.copy(f, dest);
                    continue;
                }
                String text = Files.readString(f, StandardCharsets.UTF_8);
                // lStar attributes are removed from every XML file, whatever its type.
                text = text.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
                text = replaceMacros(text, macros);
                if (name.startsWith("values")) {
                    text = changeValues(text);
                } else if (name.startsWith("layout")) {
                    // "@id/" becomes "@+id/" in quoted layout values, so ids first used in a
                    // layout are also defined there.
                    text = text.replace("\"@id/", "\"@+id/");
                }
                Files.writeString(dest, text, StandardCharsets.UTF_8);
            }
        }
    }

    static String replaceMacros(String text, Map<String, String> macros) {
        // The macro definitions themselves are removed from the output.
        text = MACRO.matcher(text).replaceAll("");
        // Up to five rounds, so macros that use other macros expand fully; an unknown name stays
        // as it is, which keeps the loop running until the fifth round.
        for (int i = 0; i < 5 && text.contains("@macro/"); i++) {
            Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(text);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                // quoteReplacement keeps "$" and "\" in macro bodies literal.
                m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group(0))));
            }
            m.appendTail(sb);
            text = sb.toString();
        }
        return text;
    }

    static String changeValues(String text) {
        // For example, an id tag with name="x" becomes an item tag with type="id" and name="x".
        text = text.replaceAll("<id(\\s)", "<item type=\"id\"$1").replace("</id>", "</item>");
        // For example, a dimen named "w" with value 50% becomes an item of type dimen with format
        // fraction, the same name and the value 50%.
        text = PERCENT_DIMEN.matcher(text).replaceAll("<item type=\"dimen\" format=\"fraction\"$1>$2</item>");
        // Style items that set android:lStar are removed.
        text = text.replaceAll("<item\\s+name=\"android:lStar\"[^>]*>[^<]*</item>", "");
        Matcher s = STYLEABLE.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (s.find()) {
            s.appendReplacement(sb, Matcher.quoteReplacement(changeStyleable(s.group())));
        }
        s.appendTail(sb);
        return sb.toString();
    }

    /**
     * Names are tracked per styleable, so each styleable keeps only the first attr of a given
     * name. android:lStar is removed, and android: attrs lose their format, so a color attr with
     * format="color" keeps only its name.
     */
    static String changeStyleable(String styleable) {
        Set<String> seen = new LinkedHashSet<>();
        Matcher a = ATTR.matcher(styleable);
        StringBuilder sb = new StringBuilder();
        while (a.find()) {
            String attrName = a.group(1);
            String replacement = a.group();
            if (!seen.add(attrName) || attrName.equals("android:lStar")) {
                replacement = "";
            } else if (attrName.startsWith("android:")) {
                replacement = replacement.replaceAll("\\s+format=\"[^\"]*\"", "");
            }
            a.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        a.appendTail(sb);
        return sb.toString();
    }

    /** androidx.core reads R.styleable.ColorStateListItem_android_lStar, which aapt 1 does not write. */
    static void addLStar(Path gen) throws IOException {
        List<Path> rFiles;
        try (Stream<Path> s = Files.walk(gen)) {
            rFiles = s.filter(f -> f.getFileName().toString().equals("R.java")).collect(Collectors.toList());
        }
        // Group 1 captures an optional "final ", so the alias gets the same modifiers as the field
        // it copies.
        Pattern lStar = Pattern.compile("public static (final )?int ColorStateListItem_lStar\\s*=\\s*(\\w+);");
        for (Path r : rFiles) {
            String text = Files.readString(r);
            Matcher m = lStar.matcher(text);
            // Only the first lStar field in each file is used, and a file that already has the
            // alias is left unchanged, so reruns add no duplicate. For example,
            // ColorStateListItem_lStar = 2 gains ColorStateListItem_android_lStar = 2 on the next
            // line.
            if (m.find() && !text.contains("ColorStateListItem_android_lStar")) {
                text = text.substring(0, m.end()) + "\n        public static " + (m.group(1) == null ? "" : m.group(1))
                        + "int ColorStateListItem_android_lStar = " + m.group(2) + ";" + text.substring(m.end());
                Files.writeString(r, text);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> s = Files.walk(dir)) {
            // Each child path sorts after its parent, so reverse order deletes a directory's
            // contents before the directory itself.
            for (Path p : s.sorted((x, y) -> y.compareTo(x)).collect(Collectors.toList())) {
                Files.delete(p);
            }
        }
    }
}
