package jp.co.evdaria.ghostcalldx.xmlparser.simple;

import java.io.File;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.strategy.VisitorStrategy;

/**
 * Writes an annotated model to its XML file and reads the file back into a model, with Simple
 * XML. The "class" attributes are left out of the written file.
 */
public class XmlManager {

    private final File file;
    private final Serializer serializer;

    public XmlManager(File file) {
        this.file = file;
        // The strategy is built once per manager, so every write and read of this file uses the
        // same rules.
        this.serializer = new Persister(new VisitorStrategy(new RemoveClassAttributeVisitor()));
    }

    public void serialize(Object model) throws Exception {
        // Each call writes the whole model to the same file given at construction.
        serializer.write(model, file);
    }

    /**
     * Fills the given model from the file and returns it.
     */
    public <T> T deserialize(T model) throws Exception {
        // Simple fills the instance passed in and returns it, so the caller's object is the
        // result.
        return serializer.read(model, file);
    }
}
