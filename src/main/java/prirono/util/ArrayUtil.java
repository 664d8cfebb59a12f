package prirono.util;

import prirono.collections.util.KeyComparator;

/**
 * @see java.util.Arrays
 *
 */


public final class ArrayUtil 
{	
	public final static Object  EMPTY_OBJECTS[]={};
	public final static String  EMPTY_STRINGS[]={};
	public final static byte    EMPTY_BYTES[]={};

	
	/**
	 * Quick sort of the elements from off to hi, both inclusive.
	 */
	public static void quickSort (KeyComparator comparator, Object a[], int off, int hi)
	{   // Pick a pivot 
		// Hoare partition. Because the pivot value stays in the array, the scans cannot run past
		// the bounds.
		Object pivot = a[(off + hi) >>> 1];

		// Divide into three segments: "less than pivot", the pivot segment,
		// and "greater than pivot".
		int i = off;
		int j = hi;
		for (;;) 
		{ 
			while(comparator.compare(a[i],pivot)<0) i++; 
			while(comparator.compare(a[j],pivot)>0) j--;

			// Swap two elements into place
			if (i<=j)
			{	final Object tmp = a[i];
				a[i] = a[j];
				a[j] = tmp;
				i++;
				j--;
			}
			if (i>j) break; // Done partitioning
		}

		// Recursively sort non-trivial halves
		if(off<j)   quickSort(comparator, a, off, j);
		if(i<hi) quickSort(comparator, a, i, hi);
	}
		
	
	/**
	 * The argument order picks the heap sort. sort(cmp,a) uses quicksort.
	 */
	public static void sort(Object array[], KeyComparator cmp)
	{	sortRange(array,0,array.length,cmp);
	}
	
	/**
	 * Sort a range of items, using a 'cheap' heapsort.
	 */
	public static void sortRange(Object a[], int start, int len, KeyComparator cmp)
	{	if(a.length>1)
		{	BinaryHeap h=new BinaryHeap(cmp,len);
			for(int i=start; i<start+len; i++) h.offer(a[i]);
			for(int i=start; i<start+len; i++) a[i]=h.poll();
		}
	}
	
	

	/**
	 * Quick sort of the whole array.
	 * @param cmp The comparator that will be used to compare the objects
	 * @param a The objects that will be sorted.
	 */
	public static void sort (KeyComparator cmp, Object a[] )
	{   if (a.length > 1) quickSort(cmp, a, 0, a.length-1); 
	}
		
	/**
	 * Compare the first cmpLength bytes of two byte arrays. Two null arrays are equal.
	 * @param b1 first Byte array to compare.
	 * @param b2 second Byte Array to compare.
	 * @param cmpLength number of bytes compared from the start of the arrays.
	 */
	public static boolean prefixEquals(byte b1[], byte b2[], int cmpLength) 
	{   boolean ret=false;
		if(b1==null)
		{   if(b2==null) ret=true;
		} 
		else if (b2!=null)
		{   if(b1.length==b2.length || (b1.length>=cmpLength && b2.length >= cmpLength))
		    {   for (int i = 0; i < Math.min(cmpLength, b1.length); i++)
		        {   if(b1[i] != b2[i]) return false;
		        }
		        ret=true;
		    }
		}
		return ret;
	}

	public static boolean equals(byte b1[], byte b2[]) 
	{   if(b1==b2) return true;   // quicktest
		else if(b1 != null && b2!=null && b1.length == b2.length)
		{   for (int i = 0; i < b1.length; i++)
		    {   if(b1[i] != b2[i]) return false;
		    }
		    return true;
		}
		return false;
	}
	
	
	/**
	 * Each element's hash is added and then rotated left by one, so order matters. Null elements
	 * count as a fixed constant.
	 */
	public static int hashCode2(Object arr[])
	{	int r=(arr.length-1413209297);
		for(int i=0; i<arr.length; i++)
		{	r+=(arr[i]!=null ? arr[i].hashCode() : 1265435);
			r=r<<1 | (r>>>31);
		}
		return r;
		
	}

}
