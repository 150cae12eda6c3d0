/*
 * Collator for Polish words: each accented letter is a separate letter that sorts just after its
 * base, so "az" comes before "ą", and upper and lower case differ only at the tertiary level.
 */
package unnamed;

import java.text.ParseException;
import java.text.RuleBasedCollator;

public class PolCollator extends RuleBasedCollator {
	
	private static final String RULES =
			  "<A,a<\u0104,\u0105"
			+ "<B,b"
			+ "<C,c<\u0106,\u0107"
			+ "<D,d"
			+ "<E,e<\u0118,\u0119"
			+ "<F,f"
			+ "<G,g"
			+ "<H,h"
			+ "<I,i"
			+ "<J,j"
			+ "<K,k"
			+ "<L,l<\u0141,\u0142"
			+ "<M,m"
			+ "<N,n<\u0143,\u0144"
			+ "<O,o<\u00D3,\u00F3"
			+ "<P,p"
			+ "<Q,q"
			+ "<R,r"
			+ "<S,s<\u015A,\u015B"
			+ "<T,t"
			+ "<U,u"
			+ "<V,v"
			+ "<W,w"
			+ "<X,x"
			+ "<Y,y"
			+ "<Z,z<\u0179,\u017A<\u017B,\u017C";
	
	
	public PolCollator() throws ParseException
	{
		super( RULES );
	}

}
