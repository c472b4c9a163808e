/*
 * Immutable holder of two values of independent types, compared and hashed by both items, where a
 * null item matches only a null item.
 */
package ch.spf.util;

public class Pair <FIRST_ITEM, SECOND_ITEM>
{
	private final FIRST_ITEM first;
	private final SECOND_ITEM second;
	
	public Pair(FIRST_ITEM first, SECOND_ITEM second)
	{
		this.first = first;
		this.second = second;
	}
	
	public FIRST_ITEM first() { return first; };
	public SECOND_ITEM second() { return second; };
	
	public int hashCode()
	{ 
		int hashFirst = first != null ? first.hashCode() : 0;
		int hashSecond = second != null ? second.hashCode() : 0;
		
		// XOR makes the hash independent of item order, and gives 0 when both items hash to the
		// same value.
		return hashFirst ^ hashSecond;
	}

	public boolean equals(Object other)
	{		
		if(other instanceof Pair)
		{  
			Pair otherPair = (Pair) other;  
			// The non-short-circuit & compares the second items even when the first items already
			// differ.
			return  
					(this.first != null ? this.first.equals(otherPair.first()) : otherPair.first() == this.first) &  
					(this.second != null ? this.second.equals(otherPair.second()) : otherPair.second() == this.second);  
		}  
		
		return false;
	}
}
