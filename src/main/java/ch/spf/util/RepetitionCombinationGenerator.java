/*
 * Builds every combination with repetition of k items drawn from an array by recursively filling k
 * index slots in non-decreasing order. The constructor runs the whole search, and getResult
 * returns the collected Object[] results.
 */
package ch.spf.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RepetitionCombinationGenerator
{
	private List<Object[]> alist = new ArrayList<Object[]>();
	
	public RepetitionCombinationGenerator(Object[] obj, int k)
	{
		  fillSlot(obj, new int[k], 0, obj.length - 1);
	}
	
	 public void fillSlot(Object[] obj, int slot[], int index, int max)
	 {
		 if (index == slot.length)
		 {
			 Object[] temp = new Object[slot.length];  
			 
			 for (int i = 0; i < temp.length; i++)
			 {
				 temp[i] = obj[slot[i]];  
			 }
			 
			 alist.add(temp);  
		 }
		 else
		 {
			 int bindex = 0;
			 
			if (index > 0)
			{  
				// Starting at the previous slot's index keeps indices non-decreasing, so each
				// multiset appears once, in one order only.
				bindex = slot[index - 1];  
			}
			 
			for (int i = bindex; i <= max; i += 1)
			{  
		        slot[index] = i;  
		        fillSlot(obj, slot, index + 1, max);  
			}
		}
	}
	 
	public List<Object[]> getResult()
	{  
        return alist;  
    }  
	
	/**
	 * For {"A","B"} with k = 3, this prints [A, A, A], [A, A, B], [A, B, B] and [B, B, B], then a
	 * count of 4.
	 */
	public static void main(String[] args)
	{
		Object[] obj = {"A","B"};  
        RepetitionCombinationGenerator val = new RepetitionCombinationGenerator(obj,3);    
        for (Object[] num : val.getResult())
        {    
            System.out.println(Arrays.toString(num));  
        }  
		System.out.println("number of element created " + val.getResult().size());
	}
}
