/*
 * Declares an empty class with only a no-argument constructor.
 */
package cn.edu.nju.seg.basis.servicenet;

/**
 * 用于读取PNML文件
 * 
 */
public class PNMLReader {

    public PNMLReader() {

    }

}
