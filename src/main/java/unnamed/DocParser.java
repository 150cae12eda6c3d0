/*
 * Declares a parser that is opened on a TextExtractor, gives its text through getText and is then
 * closed.
 */
package unnamed;

public interface DocParser
{
	public void open(TextExtractor txt);
	public void close();
	public String getText();
}
