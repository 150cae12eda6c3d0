package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.segment.srx.SrxDocument;
import net.sourceforge.segment.srx.SrxTextIterator;

/**
 * Per-file statistics. The constructor runs the whole analysis, so the three shared tables must be
 * set through the setters before the first Stat is built.
 */
public class Stat {
	
	/**
	 * Character class of ASCII letters plus the Polish diacritic letters. Digits and apostrophes
	 * are not word characters.
	 */
	private static final String WORD_CHARS =	// word letters
		"[a-zA-Z" + 
		"\u0104\u0105\u0106\u0107" + 		//ĄąĆć
		"\u0118\u0119\u0141\u0142" +   		//ĘęŁł
		"\u0143\u0144\u00d3\u00f3" +   		//ŃńÓó
		"\u015a\u015b\u0179\u017a" +   		//ŚśŹź
		"\u017b\u017c]";				  	//Żż
	
	private static final String dWORD = 	// word part with one optional leading hyphen
		"-?(" + WORD_CHARS + ")+";
	
	/**
	 * Example: "biało-czerwony." is one match with its dot, while "a--b" gives "a" and "b" with
	 * "--" left between them.
	 */
	private static final String WORD = 	// word with optional dot
		"(" + WORD_CHARS + ")+" + "(" + dWORD + ")*\\.?";
	
	private static final int CR = 13;
	private static final int LF = 10;
	
	private static final String LABEL = "File #";
	private static int counter = 1;
	
	/**
	 * Labels run "File #1", "File #2" and so on. Building a Stat directly leaves its label null.
	 */
	public static Stat createStat(File f, boolean t, SrxDocument d, int s, String e) {
		Stat stat = new Stat(f, t, d, s, e);
		if ( stat.file == null )
			return null;
		stat.label = LABEL + (counter++);
		return stat;
	}
	
	//
	// These two structures are common for all Stats (input files)
	// All uppercase words and lowercase repetitions are represented by their lowercase form
	// Words starting with uppercase character have their own entries
	//
	
	private static HashMap<String, Freq> wordFreq = null;	// word frequency table
	/**
	 * Holds the text between words and the "." sentence-end marker.
	 */
	private static HashMap<String, Freq> nwordFreq = null;	// sentence beginning & end
	
	/**
	 * Each bigram is stored under its exact case and, when that differs, under its lower-case
	 * form.
	 */
	private static HashMap<Bigram, Freq> bigramFreq = null;	// bigram frequency table
	
	public static void setWordFreq(HashMap<String, Freq> wf) {
		wordFreq = wf;
	}
	
	public static void setNWordFreq(HashMap<String, Freq> nwf) {
		nwordFreq = nwf;
	}

	public static void setBigramFreq(HashMap<Bigram, Freq> bf) {
		bigramFreq = bf;
	}

	private TextExtractor extractor;
	public HashMap<Integer, Float> simP;
	
	public File file;
	public String label;
	public String encoding;
	public String previousToken;
	public String firstToken;
	public String lastToken;
	
	public boolean selected;
	public boolean temporary;
	public long fileSize;
	public int characters;
	public int wordCharacters;
	public int lines;
	public int words;
	public int bigrams;
	public int uniqueWords;
	public int uniqueWordsInLowerCase;
	public int sentences;
	public int paragraphs;
	public int cr;		// number of consecutive '\r' characters
	public int lf;		// number of consecutive '\n' characters
	public int parSeparator;
	public int parSep;	// number of "blank" lines
	
	public float avgWordLength;
	public float avgSentenceLength;
	public float avgParagraphLength;
	
	public Stat(File f, boolean t, SrxDocument d, int s, String e) {
		file = f;
		temporary = t;
		parSeparator = s;
		encoding = e;
		simP = null;
		extractor = new TextExtractor();
		label = null;
		selected = false;
		cr = 0;
		lf = 0;
		parSep = 0;
		characters = 0;
		lines = 0;
		words = 0;
		bigrams = 0;
		uniqueWords = 0;
		uniqueWordsInLowerCase = 0;
		sentences = 0;
		paragraphs = 0;
		avgWordLength = 0;
		avgSentenceLength = 0;
		avgParagraphLength = 0;
		previousToken = null;
		firstToken = null;
		lastToken = null;
		calculate(d);
	}
	
	public void destroy() {
		extractor = null;
		simP = null;
		if ( temporary && file.exists() )
			file.delete();
	}
	
	/**
	 * Counters are not reset here, so a second call adds to the earlier totals and to the shared
	 * tables.
	 */
	public void calculate(SrxDocument d) {
		
		String LANG = "pl_two";
		
		// Any parSeparator other than 1 selects the "pl_two" segmentation rules.
		if ( parSeparator == 1 )
			LANG = "pl_one";	// single paragraph separator
		
		fileSize = file.length();
		// A non-empty file starts at one line and each line end adds one: "a\nb" gives 2.
		if ( fileSize > 0 )
			++lines;	// there is at least one line on the page
		try {
			extractor.setDocument(file);
			extractor.setInputDocType(file.getName());
			BufferedReader br = null;
			SrxTextIterator sti;
			// Unknown extensions are read as plain text in this Stat's encoding. Known types go
			// through a parser.
			if ( extractor.getInputDocType() == TextExtractor.UNDEF ) {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(file), encoding));
				sti = new SrxTextIterator(d, LANG, br);
			} else {
				extractor.openDocument();
				String text = extractor.getText();
				extractor.closeDocument();
				sti = new SrxTextIterator(d, LANG, text);
			}
			while ( sti.hasNext() ) {
				// fetch sentence from text
				String T = sti.next();
				// while walking through sentence let's count newline characters
				countLines(T);
				// Counted before whitespace is normalised, so breaks and spaces are included.
				characters += T.length();
				// Unicode separators such as no-break space become plain spaces so trim() can
				// remove them.
				T = T.replaceAll("\\p{Z}", " ").trim();
				// if there is something more than blank characters, increase sentences counter
				if ( !T.isEmpty() )
					++sentences;
				// now do all counting stuff on our single sentence
				// scanSentence is the heart of Stat object
				scanSentence(T);
			}
			// A CR is only counted once the next character is seen, so a CR at the very end needs
			// this extra line.
			if ( cr > 0 )
				++lines;	// increase number of lines if there was ending single CR character
			if ( words > 0 )
				avgWordLength = (float) wordCharacters / words;
			if ( sentences > 0 ) {
				avgSentenceLength = (float) words / sentences;
				if ( paragraphs == 0 )
					paragraphs = 1;	// no paragraph separators found, so there is one paragraph
			}
			if ( paragraphs > 0 )
				avgParagraphLength = (float) sentences / paragraphs;
			// if we used text reader
			if ( br != null )
				br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * cr and parSep carry over between calls, so breaks split across sentences still count. CRLF
	 * is one line end. With parSeparator 2, "a\r\n\r\nb" gives parSep 2 before 'b'. A space on a
	 * line resets parSep, so only empty lines separate paragraphs.
	 */
	public void countLines(String T) {
		for ( int i = 0; i < T.length(); i++ ) {
			int ch = T.charAt(i);
			if ( ch == CR ) {
				if ( cr > 0 ) {
					++lines;	// two consecutive CR characters ends line
					++parSep;	// and increases paragraph separator
				}
				++cr;	// CR characters count
			} else if ( ch == LF ) {
				++lines;	// LF character ends line
				++parSep;	// and increases paragraph separator
				cr = 0;	// reset CR counter
			} else {
				if ( cr > 0 ) {
					++lines;	// single CR ends line
					++parSep;	// and increases paragraph separator
				}
				// The first separator after a sentence moves paragraphs from 0 to 2, because the
				// text before it is the first paragraph. A parSeparator of 0 or less would count
				// every such character as a new paragraph.
				if ( sentences > 0 && parSep >= parSeparator ) {
					if ( paragraphs == 0 )
						paragraphs = 1;	// first of many paragraphs
					paragraphs++;		// next consecutive paragraph
				}
				parSep = 0;		// reset parSep number because there were non-LF characters
				cr = 0;
			}
		}
	}
	
	/**
	 * Text between word matches is kept as one trimmed token. previousToken carries over, so
	 * bigrams cross sentence boundaries. "Ala, ma kota." gives Ala "," ma kota ".".
	 */
	public void scanSentence(String s) {
		Pattern p0 = Pattern.compile(WORD);
		Matcher m0 = p0.matcher(s);
		int si = 0;
		int st = 0;
		int en = 0;
		String word = "";
		String nword = "";
		while( m0.find() ) {
			st = m0.start();
			en = m0.end();
			if ( si < st ) {
				nword = s.substring(si, st).trim();	// get potential next word
				if ( !nword.isEmpty() ) {
					if ( previousToken != null ) {
						Bigram bigram = new Bigram(previousToken, nword);
						addBigram(bigram);
					} else {
						firstToken = nword;
					}
					Freq nwordFrq = nwordFreq.get(nword);
					if ( nwordFrq == null ) {
						nwordFrq = new Freq();
						nwordFreq.put(nword, nwordFrq);
					}
					nwordFrq.add(this, false);
					previousToken = nword;	// can't be dot because isolated dot is already handled
				}
			}
			si = en;
			word = s.substring(st, en);	// get potential word
			// This includes any trailing dot, which is taken back off below when the dot ends the
			// sentence.
			wordCharacters += en-st;	// increase sum of word characters for average word length counting
			// check if it is the end of the sentence
			if ( en == s.length() ) {
				if ( word.endsWith(".") ) {	// dot at the end
					if ( !goodAbbreviationAtTheEnd(word) ) {
						// abbreviation not found, so remove dot
						word = word.replace(".", "");
						wordCharacters--;
						if ( previousToken != null ) {
							Bigram bigram = new Bigram(previousToken, word);
							addBigram(bigram);
						}
						lastToken = ".";
						previousToken = ".";
						Freq wordFrq = nwordFreq.get(previousToken);	// count frequency of sentence end marker
						if ( wordFrq == null ) {
							wordFrq = new Freq();
							nwordFreq.put(previousToken, wordFrq);
						}
						wordFrq.add(this, false);
						// The word is paired with its predecessor first and then with the "."
						// marker.
						Bigram bigram = new Bigram(word, previousToken);
						addBigram(bigram);
					} else {
						if ( previousToken != null ) {
							Bigram bigram = new Bigram(previousToken, word);
							addBigram(bigram);
						}
						previousToken = word;
					}
				} else {
					if ( previousToken != null ) {
						Bigram bigram = new Bigram(previousToken, word);
						addBigram(bigram);
					}
					lastToken = word;
					previousToken = word;
				}
			} else {
				if ( previousToken != null ) {
					Bigram bigram = new Bigram(previousToken, word);
					addBigram(bigram);
				} else {
					firstToken = word;
				}
				previousToken = word;
			}
			// a sentence of one word sets no first token above
			if ( firstToken == null )
				firstToken = word;
			// it is a word so let's add it to table
			String lword = word.toLowerCase();
			words++;
			// occurs() returning 0 counts the word as new in both totals. A negative result counts
			// it only in uniqueWords.
			if ( word.equals(lword) ) {
				// the word begins with lowercase character
				Freq wordFrq = wordFreq.get(word);
				if ( wordFrq == null ) {
					wordFrq = new Freq();
					wordFreq.put(word, wordFrq);
					uniqueWords++;
					uniqueWordsInLowerCase++;
				} else {
					// word exists, check if it belongs to this Stat object
					int occ = wordFrq.occurs(this);
					if ( occ == 0 ) {
						uniqueWords++;
						uniqueWordsInLowerCase++;
					} else {
						if ( occ < 0 )
							uniqueWords++;
					}
				}
				// now add it to frequency table
				wordFrq.add(this, false, paragraphs);
			} else {
				// word begins with uppercase character
				// first of all, add it for unique words count
				Freq wordFrq = wordFreq.get(word);
				if ( wordFrq == null ) {
					wordFrq = new Freq();
					wordFreq.put(word, wordFrq);
					uniqueWords++;
				} else {
					int occ = wordFrq.occurs(this);
					if ( occ == 0 ) {
						uniqueWords++;
					}
				}
				// secondly add it to statistical count
				wordFrq.add(this, false, paragraphs);
				// last step, add it to lowercase words count
				wordFrq = wordFreq.get(lword);
				if ( wordFrq == null ) {
					wordFrq = new Freq();
					wordFreq.put(lword, wordFrq);
					uniqueWordsInLowerCase++;
				} else {
					int occ = wordFrq.occurs(this);
					if ( occ == 0 )
						uniqueWordsInLowerCase++;
				}
				// finally add it to statistical count
				wordFrq.add(this, true, paragraphs);
			}
		}
		/*
		 * At the end it is important to check if there is a word
		 * because it can be just a single dash
		 * examples:
		 * 
		 * "- Kim trwoniłem lekko - "D"."
		 * "to ja. - odparł."
		 */
		if ( si < s.length() )
			nword = s.substring(si).trim();
		else
			nword = "";	// nothing follows the last word
		// the storing process is the same as in normal flow
		if ( !nword.isEmpty() ) {
			Freq nwordFrq = nwordFreq.get(nword);
			if ( nwordFrq == null ) {
				nwordFrq = new Freq();
				nwordFreq.put(nword, nwordFrq);
			}
			nwordFrq.add(this, false);
			// As in the loop, the token before it is previousToken: the last word, or the end of
			// an earlier sentence when this one has no word.
			if ( previousToken != null ) {
				Bigram bigram = new Bigram(previousToken, nword);
				addBigram(bigram);
			} else {
				firstToken = nword;
			}
			lastToken = nword;	// can't be dot because isolated dot is already handled
			previousToken = nword;	// can't be dot because isolated dot is already handled
		}
	}
	
	/**
	 * bigrams grows once per call, even when two table entries are updated.
	 */
	public void addBigram(Bigram b) {
		Bigram bCase = b.toLowerCase();
		Freq bigramFrq = bigramFreq.get(b);
		if ( bigramFrq == null ) {
			bigramFrq = new Freq();
			bigramFreq.put(b, bigramFrq);
		}
		bigramFrq.add(this, false);
		if ( !b.equals(bCase) ) {
			bigramFrq = bigramFreq.get(bCase);
			if ( bigramFrq == null ) {
				bigramFrq = new Freq();
				bigramFreq.put(bCase, bigramFrq);
			}
			bigramFrq.add(this, true);
		}
		++bigrams;
	}
	
	public static boolean goodAbbreviationAtTheEnd(String abbr) {
		return false;
	}
	
	/**
	 * Restarts label numbering only. The shared tables are unaffected.
	 */
	public static void reset() {
		counter = 1;
	}
}
