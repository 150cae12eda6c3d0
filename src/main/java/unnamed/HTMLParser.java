/*
 * Reads an HTML document from a TextExtractor into memory, decodes it with the extractor's
 * encoding and walks the parsed node tree. Along the way it collects trimmed, entity-decoded text
 * from text nodes, the title and link texts, and skips scripts and styles. open does the reading
 * and parsing, getText then joins the collected pieces one per line, and close drops all of that
 * state. Pieces go into a list that only close clears, so two opens without a close in between mix
 * the texts of both documents.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.ListIterator;

import org.htmlparser.Node;
import org.htmlparser.Parser;
import org.htmlparser.Tag;
import org.htmlparser.Text;
import org.htmlparser.lexer.Lexer;
import org.htmlparser.tags.LinkTag;
import org.htmlparser.tags.MetaTag;
import org.htmlparser.tags.ScriptTag;
import org.htmlparser.tags.StyleTag;
import org.htmlparser.tags.TitleTag;
import org.htmlparser.util.NodeIterator;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;
import org.htmlparser.util.Translate;

public class HTMLParser implements DocParser {
	
	private static final int BUFF_SIZE = 32738;
	
	private TextExtractor txtExtractor;
	private Parser parser;
	private NodeList nodeList;
	private LinkedList<String> tokens;
	private BufferedInputStream input;
	private String htmlText, title;
	
	@Override
	public void open(TextExtractor extractor)
	{
		txtExtractor = extractor;
		input = new BufferedInputStream(txtExtractor.getDocument());
		
        byte[] buffer = new byte[BUFF_SIZE];
        int n, off;
        off = 0;
		try {
			do {
				// Each pass asks for the room left after off. Example: after a first read of 100
				// bytes off is 100 and the next pass asks for 32638.
				n = input.read(buffer, off, buffer.length - off);
				// read() returns -1 at end of stream
				if (n > 0) off += n;
		     
				// A full buffer grows by BUFF_SIZE. A short read, as network or decompressing
				// streams give, goes on too; only -1 ends the loop.
				if (off == buffer.length) {
					// Growing whenever off reaches the end keeps the room asked for by the next
					// read above zero; a read of zero length would return 0 and the loop would
					// never see -1. Example: 32738 bytes fill the buffer, which then grows to
					// 65476.
					byte[] newBuffer = new byte[buffer.length + BUFF_SIZE];
					System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
					buffer = newBuffer;
				}
			} while (n != -1);
		} catch (IOException exception) { exception.printStackTrace(); }
		
		String encoding = txtExtractor.getEncoding();
		try {
			// Only the first off bytes are decoded; an unknown encoding leaves an empty text, so
			// parsing still runs and simply finds no tokens.
			htmlText = new String(buffer, 0, off, encoding);
		} catch (UnsupportedEncodingException exception) { exception.printStackTrace(); htmlText = ""; }
				
		parser = new Parser(new Lexer(htmlText));
		try {
			nodeList = parser.parse(null);
			parse(nodeList);
		} catch (ParserException exception) {
			exception.printStackTrace();
		}
	}
	
	public void parse(NodeList nodeList) throws ParserException
	{
		// A tag without children may hand in null here, which ends that branch of the recursion.
		if (nodeList == null) return;
		NodeIterator it = nodeList.elements();
		Node node;
		while (it.hasMoreNodes())
		{
			node = it.nextNode();
			if (node instanceof Text)
			{
				String str = cleanText(node.getText());
				if (str != null)
				{
					// The list is made on the first kept piece, so getText returns null for a
					// document that yields no text at all.
					if (tokens == null) tokens = new LinkedList<String>();
					tokens.add(str);
				}
			}
			else if (node instanceof Tag)
			{
				if (node instanceof TitleTag)
				{
					TitleTag tag = (TitleTag) node;
					// Title and link texts are taken whole and their children are not walked, so
					// text nested in them is counted once.
					title = tag.getTitle();
					title = cleanText(title);
					if (title != null)
					{
						if (tokens == null) tokens = new LinkedList<String>();
						tokens.add(title);
					}
				}
				else if (node instanceof LinkTag)
				{
					LinkTag tag = (LinkTag) node;
					String str = cleanText(tag.getLinkText());
					if (str != null)
					{
						if (tokens == null) tokens = new LinkedList<String>();
						tokens.add(str);
					}
				}
				else if (node instanceof MetaTag)
				{
					MetaTag tag = (MetaTag) node;
					String name = tag.getMetaTagName();
					if(name != null)
					{
						if (name.equals("keywords"))
						{
							tag.getMetaContent();
						}
						else if (name.equals("description"))
						{
							tag.getMetaContent();
						}
					}
				}
				else if (node instanceof ScriptTag
							|| node instanceof StyleTag)
				{
					continue;
				}
				else
				{
					// Any other tag is transparent: its children are walked in document order and
					// add their text at this point in the list.
					parse(node.getChildren());
				}			
			}
		}
	}

	
	@Override
	public void close() {
		input = null;
		htmlText = null;
		title = null;
		
		parser = null;
		nodeList = null;
		tokens = null;
	}
	

	@Override
	public String getText() {
		if (tokens == null) return null;
		
		ListIterator<String> iterator = tokens.listIterator();
		// Sized to the HTML length as a capacity guess. Tokens Home and About give Home and About
		// on separate lines, each followed by a newline.
		StringBuffer strBuffer = new StringBuffer(htmlText.length());
		String token;
		while (iterator.hasNext())
		{
			token = iterator.next();
			strBuffer.append(token);
			strBuffer.append("\n");
		}
		
		return new String(strBuffer);
	}
	
	
	/**
	 * Decodes entities and turns non-breaking spaces into plain ones so trim() removes them. A
	 * blank result gives null: "&nbsp;x " becomes "x" and "&nbsp;" becomes null.
	 */
	public String cleanText(String str)
	{
        str = Translate.decode(str);
        str = str.replace('\u00a0', ' ');
        str = str.trim();
        if (str.isEmpty()) return null;
        else 
        	return str;
	}
}
