package cn.edu.nju.seg.jasmine.sdt;

/**
 * Plain data holder; fields are package-private and set directly.
 */
public class RETEvent {
    // the following field is used for ordinary event
    int RETEventID;     // id of RETEvent
    SDObject sender;    // sender of a ordinary event
    SDObject receiver;  // receiver of a ordinary event
    int type;           // 0 -- send event, 1 -- receive event
    String method;      // method calls occur or implimented

    int eventID;
}
