// Rewrites an unpacked AAR's res folder so that Debian's aapt (aapt1) accepts what aapt2 accepts:
// <macro> values inlined, <id> tags as <item type="id">, format dropped from android: attrs and duplicate attrs in
// a styleable dropped, forward @id references declared, and percentage dimens declared as fractions.
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

public class AarResFix {
    public static void main(String[] a) throws Exception {
        // The single argument is the unpacked AAR's res folder; no other arguments are read.
        Path res = Paths.get(a[0]);
        List<Path> xml;
        try (Stream<Path> s = Files.walk(res)) { xml = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        Map<Path, String> text = new LinkedHashMap<>();
        for (Path p : xml) {
            String t = Files.readString(p);
            // Only files directly inside a folder whose name starts with "values" (values,
            // values-v21, …) are rewritten in this pass; layouts and other XML are read unchanged
            // and only get macro inlining and id scanning in the second loop.
            if (p.getParent().getFileName().toString().startsWith("values")) {
                Matcher m = macro.matcher(t);
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
                t = macro.matcher(t).replaceAll("");
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                // Covers both attribute orders: name before format, and format before name.
                t = t.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1").replaceAll("<attr format=\"[^\"]*\" (name=\"android:[^\"]+\")", "<attr $1");
                // Only values ending in % or %p match, e.g. <dimen name="w">50%p</dimen> becomes a
                // fraction item, while 16dp stays a dimen.
                t = t.replaceAll("<dimen name=\"([^\"]+)\">([-0-9.]+%p?)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                t = dedupeStyleables(t);
            }
            text.put(p, t);
        }
        Set<String> declared = new HashSet<>(), used = new TreeSet<>();
        // Accepts both attribute orders, so it matches ids converted above as well as items
        // already written either way.
        Pattern decl = Pattern.compile("<item (?:type=\"id\" name=\"([^\"]+)\"|name=\"([^\"]+)\" type=\"id\")");
        Pattern ref = Pattern.compile("@id/([A-Za-z0-9_.]+)");
        for (Map.Entry<Path, String> e : text.entrySet()) {
            String t = e.getValue();
            // A reference is replaced only when a quote or < follows it, so @macro/title does not
            // also hit @macro/title2.
            for (Map.Entry<String, String> mc : macros.entrySet()) t = t.replace("@macro/" + mc.getKey() + "\"", mc.getValue() + "\"").replace("@macro/" + mc.getKey() + "<", mc.getValue() + "<");
            e.setValue(t);
            Matcher m = decl.matcher(t);
            while (m.find()) declared.add(m.group(1) != null ? m.group(1) : m.group(2));
            m = ref.matcher(t);
            while (m.find()) used.add(m.group(1));
        }
        for (Map.Entry<Path, String> e : text.entrySet()) Files.writeString(e.getKey(), e.getValue());
        // What remains are ids referenced with @id/ but declared nowhere; the TreeSet keeps the
        // generated file sorted.
        used.removeAll(declared);
        if (!used.isEmpty()) {
            StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String id : used) b.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
            Path v = res.resolve("values");
            Files.createDirectories(v);
            Files.writeString(v.resolve("aarresfix_ids.xml"), b.append("</resources>\n").toString());
        }
    }

    static String dedupeStyleables(String t) {
        Matcher m = Pattern.compile("(?s)<declare-styleable name=\"[^\"]+\">.*?</declare-styleable>").matcher(t);
        StringBuffer out = new StringBuffer();
        // Leading whitespace is part of the match, so a dropped attr leaves no blank line.
        Pattern attr = Pattern.compile("(?s)\\s*<attr name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)");
        while (m.find()) {
            String block = m.group();
            Set<String> seen = new HashSet<>();
            Matcher am = attr.matcher(block);
            StringBuffer nb = new StringBuffer();
            while (am.find()) am.appendReplacement(nb, Matcher.quoteReplacement(seen.add(am.group(1)) ? am.group() : ""));
            am.appendTail(nb);
            m.appendReplacement(out, Matcher.quoteReplacement(nb.toString()));
        }
        m.appendTail(out);
        return out.toString();
    }
}
