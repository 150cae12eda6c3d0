/*
 * Pulls plain text out of an OpenDocument file by opening it as a zip, reading its content.xml
 * entry with dom4j and walking the element tree recursively into one buffer. Elements named text:*
 * keep their text children; paragraphs and headings end with a newline, while tabs, spaces and
 * line breaks become the matching character. Table cells are written as " | " plus their content
 * and a tab, and each row and table ends with a newline. The appendNewLine flag, shared across the
 * recursion, is cleared inside a cell so that the cell's paragraphs stay on the row's line.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Text;
import org.dom4j.io.SAXReader;

public class OpenOfficeParser implements DocParser {

	private TextExtractor txtExtractor;
	private boolean appendNewLine;
	
	@Override
	public void open(TextExtractor extractor) {
		txtExtractor = extractor;
	}

	@Override
	public void close() {
	}
	
	
	
	public void getText(StringBuffer buffer, Object node)
	{
		// Text nodes also arrive here from the generic and table branches, which pass every child
		// down; they are not Elements and add nothing, so only text directly inside a text:*
		// element is kept.
		if (node instanceof Element) {
			
			Element e = (Element) node;
			String elementName = e.getQualifiedName();
			
			if (elementName.startsWith("text"))
			{
				if (elementName.equals("text:tab"))
				{
					buffer.append("\t");
					return;
				}
				else if (elementName.equals("text:s"))
				{
					buffer.append(" ");
					return;
				}
				else if (elementName.equals("text:line-break"))
				{
					buffer.append("\n");
					return;
				}
				else if (elementName.equals("text:p") || elementName.equals("text:h"))
				{
					List<?> children = e.content();
					Iterator<?> iterator = children.iterator();
					
					while (iterator.hasNext()) {
						Object child = iterator.next();
						if (child instanceof Text)
						{
							Text t = (Text) child;
							buffer.append(t.getStringValue());
						}
						else
							getText(buffer, child);
					}
					if (appendNewLine) buffer.append("\n"); 
					return;
				}
				else
				{
					List<?> children = e.content();
					Iterator<?> iterator = children.iterator();
					
					while (iterator.hasNext()) {
						Object child = iterator.next();
						if (child instanceof Text)
						{
							Text t = (Text) child;
							buffer.append(t.getStringValue());
						}
						else
							getText(buffer, child);
					}
					return;
				}
			}
			else if (elementName.equals("table:table") || elementName.equals("table:table-row"))
			{
				List<?> children = e.content();
				Iterator<?> iterator = children.iterator();
				
				while (iterator.hasNext()) {
					Object child = iterator.next(); 
					getText(buffer, child); 
				}
				buffer.append("\n");
				return;
			}
			else if (elementName.equals("table:table-cell"))
			{
				// Example: a row with two cells holding paragraphs a and b gives " | a", a tab, "
				// | b", a tab and then the row's newline.
				appendNewLine = false;
				
				buffer.append(" | ");
				
				List<?> children = e.content();
				Iterator<?> iterator = children.iterator();
				
				while (iterator.hasNext()) {
					Object child = iterator.next(); 
					getText(buffer, child); 
				}
				
				buffer.append("\t");
				
				appendNewLine = true;
				return;
			}
			
			// Any other element only passes its children on, so the walk reaches text:* and
			// table:* elements at any depth.
			List<?> children = e.content();
			Iterator<?> iterator = children.iterator();
			
			while (iterator.hasNext()) {
				Object child = iterator.next(); 
				getText(buffer, child); 
			}
			
		}
	}
	

	@Override
	public String getText() {
		
		StringBuffer buffer = new StringBuffer();
		
		try (ZipFile zipFile = new ZipFile(txtExtractor.getDocumentFile())) {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
		    	ZipEntry entry = entries.nextElement();
		    	if (entry.getName().equals("content.xml"))
		    	{
		    		SAXReader reader = new SAXReader();
		    		// Do not resolve external entities or DTDs from the document
		    		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		    		Document doc = reader.read(zipFile.getInputStream(entry));
		    		Element docElement = doc.getRootElement();
		    		
		    		appendNewLine = true;
		    		getText(buffer, docElement);
		    		
		    		// The first entry named content.xml is the only one read.
		    		break;
		    	}
		    }
		} catch (Exception e) {
		}
		
		// Any failure, from opening the zip to parsing the XML, is swallowed, and whatever text
		// was collected so far is returned, possibly empty.
		return buffer.toString();
	}

}
