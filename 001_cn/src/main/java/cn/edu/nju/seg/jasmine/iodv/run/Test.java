/*
 * Empty class; main does nothing.
 */
package cn.edu.nju.seg.jasmine.iodv.run;

public class Test
{
     public static void main(String[] args)
     {	 
     }
}
