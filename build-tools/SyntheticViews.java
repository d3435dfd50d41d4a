/*
 * Generates Kotlin replacements for synthetic view imports. It reads every .kt file under the
 * sources directory and collects the layout names those imports mention. For each of those layouts
 * that exists, it reads the view ids from the layout XML. It then writes two Kotlin files per
 * layout into the output directory: one with Activity and Fragment properties, and one with View
 * properties. Each property looks its view up by id.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: the view properties of `kotlinx.android.synthetic.main.<layout>[.view]` imports (the old compiler
 * plugin does not run with Kotlin 2). For each layout that a source imports, writes extension properties on
 * Activity and support Fragment (and on View in the `.view` package), one per view id, found by findViewById.
 * Run by the build: java SyntheticViews.java <sources dir> <res dir> <R package> <output dir>
 */
public class SyntheticViews {
    /**
     * Group 1 is the layout name. For example, "import
     * kotlinx.android.synthetic.main.activity_main.view.title" and "import
     * kotlinx.android.synthetic.main.activity_main.*" both give activity_main. Group 2 is never
     * read, because both output files are written for every layout found.
     */
    private static final Pattern IMPORT = Pattern.compile("import kotlinx\\.android\\.synthetic\\.main\\.(\\w+)(\\.view)?\\.");
    /**
     * Matches only ids declared with "@+id/" inside one tag, since [^>] cannot cross the tag's
     * closing bracket. Group 1 is the tag name, dotted for custom views, and group 3 is the id.
     */
    private static final Pattern TAG = Pattern.compile("<([\\w.]+)\\b([^>]*?)android:id=\"@\\+id/(\\w+)\"", Pattern.DOTALL);
    private static final Set<String> VIEW_PACKAGE = Set.of("View", "ViewGroup", "ViewStub", "SurfaceView", "TextureView");

    public static void main(String[] args) throws IOException {
        // Arguments are positional; fewer than four throws before anything is written.
        Path sources = Paths.get(args[0]), layouts = Paths.get(args[1], "layout"), out = Paths.get(args[3]);
        String rClass = args[2] + ".R";
        Files.createDirectories(out);
        // The TreeSet drops repeated layouts across files and processes them in name order.
        Set<String> used = new TreeSet<>();
        try (Stream<Path> files = Files.walk(sources)) {
            // Only files ending in .kt are read; an IOException from reading propagates out of
            // main.
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".kt"))::iterator) {
                Matcher m = IMPORT.matcher(Files.readString(file));
                while (m.find()) used.add(m.group(1));
            }
        }
        for (String layout : used) {
            Path xml = layouts.resolve(layout + ".xml");
            if (!Files.exists(xml)) continue;  // the compiler then names the missing layout
            // Insertion order keeps the properties in layout order, and putIfAbsent keeps the
            // first tag when an id repeats.
            Map<String, String> views = new LinkedHashMap<>();
            Matcher m = TAG.matcher(Files.readString(xml));
            while (m.find()) views.putIfAbsent(m.group(3), viewClass(m.group(1)));
            StringBuilder main = new StringBuilder(), view = new StringBuilder();
            for (Map.Entry<String, String> e : views.entrySet()) {
                // For id title with type android.widget.TextView and package a.b, find is
                // "findViewById<android.widget.TextView>(a.b.R.id.title)!!".
                String id = e.getKey(), type = e.getValue(), find = "findViewById<" + type + ">(" + rClass + ".id." + id + ")!!";
                main.append("val android.app.Activity.`").append(id).append("`: ").append(type).append(" get() = ").append(find).append('\n');
                // The Fragment getter goes through view!!, so reading it before the fragment has a
                // view throws.
                main.append("val android.support.v4.app.Fragment.`").append(id).append("`: ").append(type).append(" get() = view!!.").append(find).append('\n');
                view.append("val android.view.View.`").append(id).append("`: ").append(type).append(" get() = ").append(find).append('\n');
            }
            write(out.resolve(layout + ".kt"), "kotlinx.android.synthetic.main." + layout, main);
            write(out.resolve(layout + "_view.kt"), "kotlinx.android.synthetic.main." + layout + ".view", view);
        }
    }

    /**
     * Dotted tags are taken as written. For example, "Button" becomes android.widget.Button and
     * "SurfaceView" becomes android.view.SurfaceView.
     */
    private static String viewClass(String tag) {
        if (tag.contains(".")) return tag;
        if (tag.equals("include") || tag.equals("merge") || tag.equals("fragment")) return "android.view.View";
        if (tag.equals("WebView")) return "android.webkit.WebView";
        return (VIEW_PACKAGE.contains(tag) ? "android.view." : "android.widget.") + tag;
    }

    private static void write(Path file, String pkg, StringBuilder body) throws IOException {
        String text = "@file:Suppress(\"UNNECESSARY_NOT_NULL_ASSERTION\")\npackage " + pkg + "\n\n" + body;
        Files.createDirectories(file.getParent());
        // An unchanged file is not rewritten, so its modification time stays the same across
        // builds.
        if (!Files.exists(file) || !Files.readString(file).equals(text)) Files.writeString(file, text, StandardCharsets.UTF_8);
    }
}
