// Makes the app's R usable by the libraries: its inner classes become non-final, and each library package gets
// a small R whose inner classes extend the app's, so library code reading its own R finds the merged ids.
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

public class RLibs {
    public static void main(String[] a) throws Exception {
        Path gen = Paths.get(a[0]);
        String app = a[1];
        Path appR = gen.resolve(app.replace('.', '/')).resolve("R.java");
        String src = Files.readString(appR).replace("public static final class ", "public static class ");
        Files.writeString(appR, src);
        List<String> inner = new ArrayList<>();
        Matcher m = Pattern.compile("public static class (\\w+)").matcher(src);
        while (m.find()) inner.add(m.group(1));
        for (String p : new TreeSet<>(Arrays.asList(a).subList(2, a.length))) {
            if (p.equals(app)) continue;
            StringBuilder b = new StringBuilder("package " + p + ";\npublic final class R {\n");
            for (String c : inner) b.append("  public static final class ").append(c).append(" extends ").append(app).append(".R.").append(c).append(" {}\n");
            Path f = gen.resolve(p.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, b.append("}\n").toString());
        }
    }
}
