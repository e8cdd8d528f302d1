package com.ibm.wps.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Some commonly used methods using Strings.
 *          
 */
public class StringHelper {
     	
    /**
     * Default Constructor
     */
    private StringHelper() {
    }
    
    /** 
     * Gives index of first occurrence of a substring of a string, ignoring differences in case.
     * 
     * @param s Java String to look in.
     * @param subString Java String to look for.
     * @return int containing the integer index where the substring occurs,
     * or -1 if there is no such substring.
     */
    public static int indexOfIgnoreCase( String s, String subString )
    {
        // Tries an upper-case match, then a lower-case one, then the exact text. Locale.ENGLISH
        // keeps case mapping independent of the default locale, for example Turkish dotted and
        // dotless i. Neither argument may be null.
        int iUC = s.toUpperCase( Locale.ENGLISH ).indexOf( subString.toUpperCase( Locale.ENGLISH ) );
        int iLC = s.toLowerCase( Locale.ENGLISH ).indexOf( subString.toLowerCase( Locale.ENGLISH ) );
        
        int iMC = s.indexOf( subString );
                
        if( iUC >= 0 ) return iUC;
        
        if( iLC >= 0 ) return iLC;
        
        return iMC;
    }
	
    /** 
     * Removes a number of characters from the end of a String.
     * 
     * @param tail Java String to crop. 
     * @param count int number of characters to remove.
     * An empty String is returned if this is not less than the length of tail.
     * @return String containing the first part of tail with length
     * of tail's length minus the int.
     */
    public static String cropTail( String tail, int count )
    {
    	// count must not be negative, since the end index would then pass the length and
    	// substring throws. Example: ("HelloWorld", 5) gives "Hello".
    	int len = tail.length();
        if( count >= len )
        {
            return "";
        }
    	return tail.substring( 0, len - count );
    }
    
    /** 
     * Removes one String from the end of another String, if it ends with it.
     * 
     * @param tail Java String to test. 
     * @param crop String to remove.
     * @return String containg the first part of tail with the crop
     * part removed.  An empty string is returned if the tail String is the
     * same as the crop String. 
     */
    public static String cropTail( String tail, String crop )
    {        
    	// An empty crop always matches and removes nothing.
    	if( tail.endsWith( crop ) )
    	{
    		return cropTail( tail, crop.length() );
    	}
    	return tail;
    }
    
    /** 
     * Removes one String from the end of another String, if it ends with it,
     * ignoring differences in case.
     * 
     * @param tail Java String to test. 
     * @param crop String to remove.
     * @return String containg the first part of tail with the crop
     * part removed.  An empty string is returned if the tail String is the
     * same as the crop String. 
     */
    public static String cropTailIgnoreCase( String tail, String crop )
    {
    	String tailUC = tail.toUpperCase( Locale.ENGLISH );
    	String cropUC = crop.toUpperCase( Locale.ENGLISH );
    	
    	if( tailUC.endsWith( cropUC ) )
    	{
    		// Crops the original tail, so its case is kept: ("HELLOWORLD", "World") gives "HELLO".
    		return cropTail( tail, crop.length() );
    	}
    	return tail;
    }
    
    /** 
     * Converts first character of string to uppercase.
     * 
     * @param s String to convert. 
     * @return String converted (if necessary), or the parameter value.
     */
    public static String firstToUpper( String s )
    {
		// s must hold at least one character; an empty string makes substring throw.
		String firstLetter = s.substring( 0, 1 ).toUpperCase( Locale.ENGLISH ); 
		String tail = s.substring( 1 );
		
		return firstLetter + tail;    	
    }
    
    /**
     * Trim trailing blank characters from the given String.
     * 
     * @param s String to trim. 
     * @return String without any trailing white space.
     */
    public static String trimTrailingBlanks( String s )
    {
    	while( s.length() > 0 && Character.isWhitespace( s.charAt( s.length() - 1 ) ) )
    	{    	
    		s = s.substring( 0, s.length() - 1 );
    	}
    	return s;
    }
    
    /**
     * Replaces instances of searchFor with replaceWith to a String.
     * 
     * @param aString Java String that contains text that might need replacing. 
     * @param searchFor String to search for.
     * @param replaceWith String to replace the String with. 
     * @return String converted (if necessary), or the parameter value.
     */
    public static String replaceAllInstancesOf( String aString, String searchFor, String replaceWith )
    {
    	// Example: ("a.b.c", ".", "/") gives "a/b/c". searchFor must not be empty (see split).
    	return join( split( aString, searchFor ), replaceWith );
    }
    
    /**
     * Splits a string into a List of Strings.
     *
     * @param aString String to search for occurrances of separator. Leading
     * and trailing whitespace is not trimmed.
     * @param separator String to split the string around.
     * @return List containing the split object's parts as String objects.
     */
    public static List split( String aString, String separator )
    {
    	// separator must not be empty, because indexOf("") is 0 and remain never shrinks, so the
    	// loop never ends. The list always has at least one element, and adjacent or trailing
    	// separators give empty fragments: ("a,,b,", ",") gives [a, "", b, ""].
    	List allInstances = new ArrayList();
        int idx = aString.indexOf( separator );
        String remain = aString;
        		
        while( idx != -1 )
        {
        	String fragment = remain.substring( 0, idx );
        	allInstances.add( fragment );
        	remain = remain.substring( idx + separator.length() );
            idx = remain.indexOf( separator );
        }
        allInstances.add( remain );
        return allInstances;
    }
    
    /**
     * Joins a List of objects into a Java String.
     *
     * @param fragments List of objects to join together. Leading and trailing
     * whitespace is not trimmed.
     * @param separator String to put between the fragments. 
     * @return String joined together.
     */
    public static String join( List fragments, String separator)
    {
    	// The separator goes only between elements, so an empty list gives "". Each element's
    	// toString is used, so null elements throw.
    	StringBuffer newString = new StringBuffer();
        int idx = 0;
    	Iterator it = fragments.iterator();
		while( it.hasNext() )
		{
			Object object = it.next();
			if( idx > 0 )
			{
		    	newString.append( separator );
			}
	    	newString.append( object.toString() );
	    	idx++;
		}
    	return newString.toString();
    }
    
    /**
     * Adds Default XML entity characters to a String.
     * The five characters '&lt;', '&gt;', '&amp;', '&apos;' and '&quot;'
     * are encoded to their XML entity equivalents.
     * 
     * @param s String to add entities to. Leading and trailing
     * whitespace is not trimmed.
     * @return String with the entities inserted. 
     * @see #insertEntities(String, char[], String[])
     */
    public static String insertDefaultEntities( String s )
    {    	
    	return insertEntities( s, defaultEntityChars, defaultEntityStrings );
    }
    
    /** 
     * Removes all whitespace from a String.
     * 
     * @param aString String to remove whitespace from.
     * @return String without any whitespace.
     * @see #normalize(String)
     */
    public static String stripWhitespace( String aString )
    {
    	// StringTokenizer's default delimiters are space, tab, newline, carriage return and form
    	// feed only, a narrower set than Character.isWhitespace.
    	StringTokenizer st = new StringTokenizer( aString );
    	StringBuffer newString = new StringBuffer();
    	
    	while( st.hasMoreTokens() )
    	{
    		newString.append( st.nextToken() );
    	}
    	
    	return newString.toString();
    }
    
    /** 
     * Changes all whitespace from a String into blanks (' ').
     * Any collection of whitespace is changed into a single blank.
     * Leading whitespace is removed and a blank follows every word.
     * 
     * @param aString String to normalise whitespace from.
     * @return String with whitespace changes to blanks.
     * @see #stripWhitespace(String)
     */
    public static String normalize( String aString )
    {
    	StringTokenizer st = new StringTokenizer( aString );
    	StringBuffer newString = new StringBuffer();
    	
    	while( st.hasMoreTokens() )
    	{
    		newString.append( st.nextToken() );
    		// Every word gets a blank after it, so the result keeps one trailing blank: " a  b"
    		// gives "a b ".
    		newString.append( ' ' );
    	}
    	
    	return newString.toString();
    }
    
    /** 
     * Gets a subString between a string and a marker.
     * If the marker String is not found the entire original
     * string is returned.
     * 
     * @param before String to find substring within.
     * @param marker String that specifies the end of the Substring.
     * @return Substring from beginning of before to beginning of marker
     * or entire before String if marker is not found.
     */
    public static String substringBefore( String before, String marker )
    {
    	int idx = before.indexOf( marker );
    	
    	// Example: ("key=value", "=") gives "key".
    	return idx < 0 ? before : before.substring( 0, idx );
    }
    
    /** 
     * Gets a subString between a marker and the end of a string.
     * If the marker String is not found the entire original
     * string is returned.
     * 
     * @param before String to find substring within.
     * @param marker String that specifies the beginning of the Substring.
     * @return Substring from end of marker to end of before
     * or entire before String if marker is not found.
     */
    public static String substringAfter( String before, String marker )
    {
    	int idx = before.indexOf( marker );
    	
    	// Example: ("key=value", "=") gives "value". A missing marker returns the whole string,
    	// not an empty one.
    	return idx < 0 ? before : before.substring( idx+marker.length(), before.length() );
    }
    
    /** 
     * Inserts (XML) characters as XML entities from a String.
     * 
     * @param aString String you wish to encode for XML.
     * @param chars array of char objects (eg. < ) you wish to encode.
     * @param entities array of String objects (eg. &lt; ) you wish to encode with.
     * @return String with all chars encoded to entities.
     * @see #insertDefaultEntities(String)
     */
    public static String insertEntities( String aString, char[] chars, String[] entities )
    {
    	// chars[j] is replaced by entities[j], so the two arrays pair by index.
    	if( chars.length != entities.length )
    	{
    		throw new IllegalArgumentException( "Parameter length mismatch - "
    				+ chars.length + " != " + entities.length );
    	}
    	
    	// Output goes to a separate buffer, so inserted entities are never rescanned: the '&' of
    	// an inserted "&lt;" is not encoded again. Example: "a<b" gives "a&lt;b".
    	StringBuffer sBuf = new StringBuffer( aString );
    	StringBuffer buf = new StringBuffer();
    int max = aString.length();
    	
    	for( int i=0; i < max; i++ )
    	{
    		char theChar = sBuf.charAt( i );
    		buf.append( theChar );
    		
    		for( int j=0; j < chars.length; j++ )
    		{
    			if( theChar == chars[ j ] )
    			{
    				buf.deleteCharAt( buf.length() - 1 );
    				buf.append( entities[ j ] );
    			}
    		}
    	}
    	
    	return buf.toString();    	
    }
    
    /** 
     * Tests whether one String contains another String.
     * 
     * @param aString String to test - might contain subString. 
     * @param subString String to look for.
     * @return boolean true if aString contains subString. 
     */
    public static boolean contains( String aString, String subString )
    {
    	// An empty subString always counts as contained.
    	return aString.indexOf( subString ) >= 0;
    }
    
    /** 
     * Tests whether a list contains a String, ignoring case differences.
     * 
     * @param list List of Strings to test - might contain subString. 
     * @param subString String to look for.
     * @return boolean true if list contains subString. 
     */
    public static boolean contains( List list, String subString )
    {
    	String element = "";
    	for( int idx = 0; idx < list.size(); idx++ )
    	{
    		// Elements must be non-null Strings; anything else throws on the cast or the call.
    		element = (String) list.get( idx );
    		if( element.equalsIgnoreCase( subString ) )
    		{
    			return true;
    		}
    	}
    	return false;
    }
    
    /** 
     * Gets a StringBuffer of len the pad character.
     * 
     * @param size int length of the padding to add.
     * @param padChar char character to pad the string with.
     * @return StringBuffer containing the specified length of padChars.
     */
    private static StringBuffer padBuffer( int size, char padChar )
    {
    	// A negative size throws NegativeArraySizeException here.
    	StringBuffer buf = new StringBuffer( size );

    	for( int i = 0; i < size; i++ )
    	{
    		buf.append( padChar );
    	}
    	return buf;    	
    }
    
    /** 
     * Gets a padding of len characters.
     * 
     * @param size int length of the padding to add.
     * @param padChar char character to pad the string with.
     * @return String containing the specified length of padChars.
     */
    public static String pad( int size, char padChar )
    {
    	return padBuffer( size, padChar ).toString();    	
    }
    
    /** 
     * Finds and concatenates padding characters to the beginning of a string.
     * If the string is too long it is trimmed to the <code>size</code>
     * of the padding. The effect is that short strings are padded with extra
     * characters and long strings are trimmed to fit the desired size.
     * 
     * @param oneLongString String to prepend padChar's to.
     * @param size int final length of the String you require.
     * @param padChar char character to pad the string with.
     * @return String prepended to <code>size</code> with padChars.
     * @see #postPad(String, int, char)
     */
    public static String prePad( String oneLongString, int size, char padChar )
    {
    	// Pads first, then keeps the last size characters, so long strings lose their front:
    	// ("42", 5, '0') gives "00042", and ("123456", 3, ' ') gives "456".
    	StringBuffer buf = padBuffer( size, padChar );
    	buf.append( oneLongString );
    	
    	String padded = buf.toString();
    	return padded.substring( padded.length() - size );    	
    }
    
    /** 
     * Finds and concatenates padding characters to the end of a string.
     * If the string is too long it is trimmed to the <code>size</code>
     * of the padding. The effect is that short strings are padded with extra
     * characters and long strings are trimmed to fit the desired size.
     * 
     * @param oneLongString String to append padChar's to.
     * @param size int final length of the String desired.
     * @param padChar char character to pad the string with.
     * @return String with padChars appended to <code>size</code>.
     * @see #prePad(String, int, char)
     */
    public static String postPad( String oneLongString, int size, char padChar )
    {
    	// Keeps the first size characters, so long strings lose their end: ("ab", 4, '.') gives
    	// "ab..", and ("abcdef", 3, ' ') gives "abc".
    	StringBuffer buf = new StringBuffer( size + size );
    	buf.append( oneLongString );
    	buf.append( padBuffer( size, padChar ) );
    	
    	return buf.toString().substring( 0, size );    	
    }
    
    /** Maximum number of bytes for a char encoded in utf-8. */    
    public static int MAX_ENCODED_CHAR_LENGTH = 3;
    
    /**
     * Return the length of a string when it is encoded in utf-8
     * 
     * @param v The string to be encoded
     * @return The length of the encoded string
     */
    public static int getEncodedLength( String v )
    {        
        if( v == null )
        {
            return 0;
        }
        
        int cnt = 0;
        
        int len = v.length();
        
        for( int i=0; i<len; ++i )
        {
            char ch = v.charAt( i );
            
            // UTF-8 bytes per char: one below 0x80, two below 0x800, three otherwise. "aé€" counts
            // 1+2+3 = 6. A surrogate pair counts 3+3 = 6 against 4 real bytes, so results are
            // upper bounds. Null counts as 0.
            if( ch < 0x80 )
            {
                ++cnt;
            }
            else if( ch < 0x800 )
            {
                cnt += 2;
            }
            else
            {
                cnt += 3;
            }
        }
        
        return cnt;
    }
    
    /**
     * Return a trimmed string so it will fit in <code>maxLen</code> bytes once encoded in utf-8
     * 
     * @param v The string to be encoded
     * @param maxLen The maximum number of bytes allowed
     * @return The trimmed string
     */
    public static String trimStringToEncodedLength( String v, int maxLen )
    {
        if( v == null )
        {
            return null;
        }
        
        int len = v.length();
        // Every char counts at most three bytes here, so len*3 <= maxLen means the string fits
        // unchanged. For example, 4 chars with maxLen 12 return at once.
        int cntLen = len * MAX_ENCODED_CHAR_LENGTH;
        
        // We need to consider the worst case where each char is multibyte,
        // so bail early if this is true
        if( cntLen <= maxLen )
        {
            // its safe to use the string as is
            return v;
        }
        
        int cnt = 0;
        int i=0;
        
        for( ; i<len; ++i )
        {
            char c = v.charAt( i );
            
            if( c < 0x80 )
            {
                ++cnt;
            }
            else if( c < 0x800 )
            {
                cnt += 2;
            }
            else
            {
                cnt += 3;
            }
            
            // Cuts before the char that overflows. Example: ("ab" + U+FF00 + "cdef", 3): a=1, b=2,
            // and U+FF00 brings the count to 5 > 3, so the result is "ab".
            if( cnt > maxLen )
            {
                return v.substring( 0, i );
            }
        }
        
        // if we get this far, the whole string fits, so return original
        return v;
    }
    
    /**
     * Wraps a String just in front of the maxChars value.
     *          
     * @param aString String to soft wrap.
     * @param maxChars int value to wrap at.
     * @param softWrap boolean true iff lines end at whitespace.
     * @return String wrapped to maxChars. 
     */
    public static String wrap( String aString, int maxChars, boolean softWrap )
    {
    	StringBuffer newBuffer = new StringBuffer();
    	StringReader sr = new StringReader( aString );
    	BufferedReader br = new BufferedReader( sr );
    	
        try 
		{
            String aLine = null;        
            while ( (aLine = br.readLine()) != null ) 
            {            	
            	// readLine strips \n, \r or \r\n, so output lines end in '\n' only. Lines shorter
            	// than maxChars are copied whole.
            	if( aLine.length() < maxChars )
            	{
            		newBuffer.append( aLine + '\n' );
            	}
            	else
            	{            	
	            	final char[] to = aLine.toCharArray();
	            	
	                if( softWrap )
	                {	                         
	                	int lastSpace = -1;
	                	int start = 0;
		            	for( int i=0; i<to.length; i++ )
		                {
		            		if( Character.isWhitespace( to[ i ] ) )
		                	{
		                		lastSpace = i;
		                	}
		            		// A break happens when i is maxChars-1 past start, so each piece holds
		            		// at most maxChars-1 chars. If whitespace was seen, the line is cut
		            		// there and that char dropped; otherwise char i begins the next piece.
		            		if( i-start >= maxChars-1 )
		                	{
		                		if( lastSpace < 0 )
		                		{
		                			for( int j=start; j < i; j++ )
				               		{
				               			newBuffer.append( to[ j ] );
				               		}
				               		newBuffer.append( '\n' );
				               		start = i;
				                	lastSpace = -1;            		
				                }
		                		else
		                    	{
		                    		for( int j=start; j < lastSpace; j++ )
				               		{
				               			newBuffer.append( to[ j ] );
				               		}
				               		newBuffer.append( '\n' );
				               		start = lastSpace+1;
				                	lastSpace = -1;
		                    	}
		                	}
		                }
		            	for( int i=start; i < to.length; i++ )
		            	{
		            		newBuffer.append( to[ i ] );
		            	}
	                }
	                else
	                {
	                	int start = 0;
		            	for( int i=0; i<to.length; i++ )
		                {
		                	// Example: ("1234567890", 7) gives "123456\n7890\n".
		                	if( i-start >= maxChars-1 )
		                	{
		                		newBuffer.append( '\n' );
		                		start = i;
		                	}
		                    newBuffer.append( to[ i ] );
		                }
	                }
	                // The last piece ends its line too, so it is not joined to the next input line.
	                newBuffer.append( '\n' );
            	}
            }
        }
        catch ( IOException e ) 
		{
        	// readLine on a StringReader does not fail in practice
         }
        return newBuffer.toString();    	
    }
    
        
    /**
     * Tokenize the string and return an array of strings.
     * The string can be of any length.
     *          
     * @param completeString String to tokenize.
     * @param token String to tokenize the String on.
     * @return String array containing the List elements.
     */
    public static String[] tokenizeStringToArray( String completeString, String token )
    {
    	Vector myList = new Vector();

    	int start = 0;
    	int next = 0;
    	int tokenLength =  token.length();
    	String oneString = null;
    	// Same contract as split, but returns an array. token must not be empty, since indexOf("",
    	// 0) is 0 and the string never shrinks. start stays 0 because completeString itself is
    	// shortened.
    	while ( ( next = completeString.indexOf(token, start ) ) > -1 ) 
    	{
                oneString = completeString.substring( start, next );
                myList.add( oneString );
                completeString = completeString.substring(next+tokenLength, completeString.length() );
   	}
        
    	// Now add the rest of the string after the last token
        myList.add( completeString );
    	
    	return (String[]) myList.toArray( new String[0] );
    }
    
    /** 
     * Tests whether a String is null or empty.
     * 
     * @param aString String to test for null or empty.
     * @return boolean true if aString is null or empty.
     */
    public static boolean isNullOrEmpty( String aString )
    {
    	// A whitespace-only string does not count as empty here.
    	return null == aString || aString.length() == 0;
    }

    /**
     * Splits a String into segments that are <code>maxEncodedLen</code> or less
     * when encoded in utf-8
     * 
     * @param v The string to split
     * @param maxEncodedLen The maximum number of bytes allowed in a string
     * @return An array of strings that are within the encoded byte limit
     */    
    public static String[] splitForEncodedLength( String v, int maxEncodedLen )
    {
        List l = new ArrayList();
        
        // v must not be null, unlike in trimStringToEncodedLength.
        int len = v.length();
        int cntLen = len * MAX_ENCODED_CHAR_LENGTH;
        
        // We need to consider the worst case where each char is multibyte,
        // so bail early if this is true
        if( cntLen <= maxEncodedLen )
        {
            // its safe to use the string as is
            String r[] = { v };
            return r;
        }
        
        int encLen = 0;
        int i=0;
        int offset = 0;
        
        for( ; i<len; ++i )
        {
            char c = v.charAt( i );
            
            // basic
            int byteWeight = 1;
            
            if( c < 0x80 )
            {
                byteWeight = 1;
            }
            else if( c < 0x800 )
            {
                byteWeight = 2;
            }
            else
            {
                byteWeight = 3;
            }
            
            encLen += byteWeight;
            
            // Example: ("ab" + U+FF00 + "cd", 3) gives ["ab", U+FF00, "cd"]. The third char brings
            // the count to 5 > 3, which ends "ab" and opens a new piece carrying its own 3 bytes.
            if( encLen > maxEncodedLen )
            {
                l.add( v.substring( offset, i ) );
                offset = i;
                encLen = byteWeight;
            }
        }
        
        // add any remaining substrings
        l.add( v.substring( offset ) );
        
        return (String[]) l.toArray( new String[ l.size() ] );
    }
    
    // Default XML entity strings map 1 to 1 to the chars
    // and are as follows:-
    //    "<" --> "&lt;"
    //    ">" --> "&gt;"
    //    "&" --> "&amp;"
    //    "'" --> "&apos;"
    //    '"' --> "&quot;"
    private static char[] defaultEntityChars = { '<', '>', '&', '\'', '"'};
    /**
     * Pairs with defaultEntityChars by index, so keep both arrays in the same order.
     */
    private static String[] defaultEntityStrings = { "&lt;", "&gt;", "&amp;", "&apos;", "&quot;"};
    
    // Some very minor tests
    public static void main( String args[] )
    {
    	// Prints the examples to stdout. An optional first argument replaces the wrap test text.
    	String test = "1234567890";
    	
    	if( args.length > 0 )
    	{
    		test = args[0];
    	}
    	    	    	    	
		System.out.println( "Testing Wrapping On:\n" + test + "\n---" );
		System.out.println( "Soft Wrap 7 Characters:\n" + wrap( test, 7, true ) + "\n---" );
		System.out.println( "Hard Wrap 7 Characters:\n" + wrap( test, 7, false ) + "\n---" );
		
		String entities = insertDefaultEntities( "This is a test with < less than > greater than! & ampersand ' apostrophe and \" quote" );
		entities = substringBefore( substringAfter( entities, "less than " ), " &amp;" );
		System.out.println( entities );
		
		String[] tstStrs = new String[]
		{
		    "ab\uFF00cdef",
		    "abc",
		    "a",
		    "\uFF00\uFF01",
		    "abcdef"
		};
		
 		for( int i=0; i<tstStrs.length; ++i )
 		{
 		    String old = tstStrs[i];
 		    old = StringHelper.trimStringToEncodedLength( old, 3 );		    
 		    System.out.println( "Old: " + tstStrs[i] + " new: " + old );
 		}
 		
 		String testString = "HelloWorld";
 		String cropped = "World";
		String s = StringHelper.cropTail( testString, cropped );
		System.out.println( s );
		s = StringHelper.cropTail( "HELLOWORLD", cropped );
		System.out.println( s );
		s = StringHelper.cropTail( "goodbye", cropped );
		System.out.println( s );
		
		s = StringHelper.cropTailIgnoreCase( testString, cropped );
		System.out.println( s );
		s = StringHelper.cropTailIgnoreCase( "HELLOWORLD", cropped );
		System.out.println( s );
		s = StringHelper.cropTailIgnoreCase( "goodbye", cropped );
		System.out.println( s );
		
		s = StringHelper.firstToUpper( testString );
		System.out.println( s );
		s = StringHelper.firstToUpper( "HELLOWORLD" );
		System.out.println( s );
		s = StringHelper.firstToUpper( "goodbye" );
		System.out.println( s );
    }    
}
