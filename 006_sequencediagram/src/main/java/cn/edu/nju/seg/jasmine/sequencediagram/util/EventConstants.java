package cn.edu.nju.seg.jasmine.sequencediagram.util;

// 用于存放event相关常量

public class EventConstants {
	// 用于标记event顺序
	public static int EVENTS_SEQ = 1;
}
