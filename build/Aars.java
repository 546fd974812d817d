// Build helper, run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied
// (classes into target/classes, test-only ones into target/test-classes) and runs aapt once over the
// app's and the libraries' resources, giving R for every package and the resources apk.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class Aars {
    public static void main(String[] args) throws Exception {
        // The command grows in main: each main AAR that has resource files adds its own -S folder
        // after the app's folder, and --extra-packages comes last, so R is written for every
        // library package as well as the app's. -m puts R under package folders in -J, and
        // --auto-add-overlay lets later -S folders add resources the earlier ones lack.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", "target/generated-sources/r", "-F", "target/android/resources.ap_",
                "-S", "src/main/res", "-A", "src/main/assets"));
        // Colon-separated, the form --extra-packages takes.
        StringJoiner packages = new StringJoiner(":");
        // Names of the main AARs, so a test AAR also found there is neither unpacked again nor
        // copied into test-classes.
        Set<String> mainAars = new HashSet<>();
        for (File aar : list("target/aar/main")) {
            mainAars.add(aar.getName());
            Path dir = Paths.get("target/aar/unpacked", aar.getName());
            // A null filter keeps every entry, so the manifest and the res folder land in the
            // unpacked directory too.
            unzip(aar, dir, null);
            jars(dir, "target/classes");
            Path res = dir.resolve("res");
            // A res folder that holds only empty directories is left out of the command.
            if (Files.isDirectory(res) && Files.walk(res).anyMatch(Files::isRegularFile)) {
                // This aapt knows only <item type="id" name="x"/>, not aapt2's short <id name="x"/>.
                for (Path xml : (Iterable<Path>) Files.walk(res).filter(p -> p.toString().endsWith(".xml"))::iterator)
                    Files.writeString(xml, Files.readString(xml).replaceAll("<id name=", "<item type=\"id\" name="));
                aapt.addAll(List.of("-S", res.toString()));
            }
            // The first package="..." in the manifest is taken; a manifest with none adds no
            // package.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (m.find()) packages.add(m.group(1));
        }
        for (File aar : list("target/aar/test"))
            if (!mainAars.contains(aar.getName())) {
                Path dir = Paths.get("target/aar/unpacked", aar.getName());
                unzip(aar, dir, null);
                jars(dir, "target/test-classes");
            }
        aapt.addAll(List.of("--extra-packages", packages.toString()));
        Files.createDirectories(Paths.get("target/android"));
        Files.createDirectories(Paths.get("target/generated-sources/r"));
        // inheritIO sends aapt's output to the build console, and a non-zero exit stops the build
        // with an exception.
        Process p = new ProcessBuilder(aapt).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static File[] list(String dir) {
        // listFiles returns null when the folder does not exist, as when no AAR of that scope was
        // copied; list turns that into an empty array.
        File[] files = new File(dir).listFiles((d, n) -> n.endsWith(".aar"));
        return files == null ? new File[0] : files;
    }

    /** Extracts classes.jar and libs/*.jar of an unpacked AAR into a classes folder. */
    static void jars(Path dir, String classes) throws IOException {
        // classes.jar comes first, then the libs jars in the order Files.list gives; with
        // REPLACE_EXISTING, a later entry of the same name overwrites an earlier one.
        List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
        if (Files.isDirectory(dir.resolve("libs"))) Files.list(dir.resolve("libs")).forEach(jars::add);
        // META-INF entries and module-info.class are dropped, so the merged class folders get no
        // jar manifests, signatures or module descriptors.
        for (Path jar : jars)
            if (Files.isRegularFile(jar)) unzip(jar.toFile(), Paths.get(classes), n -> !n.startsWith("META-INF/") && !n.endsWith("module-info.class"));
    }

    static void unzip(File zip, Path to, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Directory entries are skipped because each file's parent folders are created
                // below; a null keep keeps everything.
                if (e.isDirectory() || (keep != null && !keep.test(e.getName()))) continue;
                Path out = to.resolve(e.getName());
                Files.createDirectories(out.getParent());
                // Copying ends at the current entry's end, which leaves the stream ready for
                // getNextEntry.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
