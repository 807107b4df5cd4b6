/*
 * Collects every .aar and .jar directly inside the directory named by the first argument. Each one
 * is paired with a file of the same name in the second directory. The whole set goes to one
 * Jetifier processor, built from the default configuration, in a single transform call.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** Rewrites the support-library references of the AARs and jars in IN_DIR to AndroidX: Jetify IN_DIR OUT_DIR. */
public class Jetify {
    public static void main(String[] args) {
        Set<FileMapping> files = new HashSet<>();
        for (File file : new File(args[0]).listFiles((dir, name) -> name.endsWith(".aar") || name.endsWith(".jar"))) {
            // The output keeps the input's file name, so OUT_DIR ends up with one file for each
            // selected input.
            files.add(new FileMapping(file, new File(args[1], file.getName())));
        }
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        processor.transform2(files, true, false);
    }
}
