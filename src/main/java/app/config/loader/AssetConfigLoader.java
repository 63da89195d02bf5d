/*
 * Opens the named asset, parses it as XML and writes each direct child element of the root back
 * out as its own XML text, in document order. The root itself and anything nested deeper than one
 * level below it are not returned as separate entries.
 */
package app.config.loader;

import android.content.Context;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/** Reads an XML file of the assets and gives each element under its root as an XML text of its own (one config entry each). */
public final class AssetConfigLoader {
    private AssetConfigLoader() {
    }

    public static List<String> loadEntries(Context context, String name) throws IOException, ParserConfigurationException, SAXException {
        List<String> entries = new ArrayList<>();
        // The asset stream is closed by try-with-resources, even when parsing or transforming
        // throws.
        try (InputStream in = context.getAssets().open(name)) {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Without the declaration, each entry starts directly with its element's tag and not
            // with an "<?xml ...?>" header.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            NodeList children = root.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                // Only element nodes are kept, so whitespace, text and comments between entries
                // are skipped; for example <ads><a x="1"/> <b/></ads> gives two entries, <a
                // x="1"/> and <b/>.
                if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    StringWriter entry = new StringWriter();
                    transformer.transform(new DOMSource(children.item(i)), new StreamResult(entry));
                    entries.add(entry.toString());
                }
            }
        } catch (TransformerException e) {
            // Transform errors are rethrown as IOException, so callers handle them like a failed
            // read.
            throw new IOException(e);
        }
        return entries;
    }
}
