/*
 * Extracts plain text from Office documents through Apache POI's ExtractorFactory, which picks a
 * format-specific extractor from the document stream at open; getText asks it for the text and
 * gives null on failure.
 */
package unnamed;

import org.apache.poi.POITextExtractor;
import org.apache.poi.extractor.ExtractorFactory;

public class MSOfficeParser implements DocParser {

	private POITextExtractor poiTextExtractor;
	private TextExtractor txtExtractor;

	
	@Override
	public void open(TextExtractor extractor) {
		txtExtractor = extractor;
		try {
			poiTextExtractor = ExtractorFactory.createExtractor(txtExtractor.getDocument());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void close() {
	}

	@Override
	public String getText() {
		try {
			return poiTextExtractor.getText();
		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}

}
