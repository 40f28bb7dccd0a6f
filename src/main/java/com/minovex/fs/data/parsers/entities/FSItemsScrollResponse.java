/*
 * Serializable holder for one scroll page: last-page flag, item limit, start offset and a content
 * string.
 */
package com.minovex.fs.data.parsers.entities;

import java.io.Serializable;

public class FSItemsScrollResponse  implements Serializable {
    public boolean is_last = false;
    public int item_limit = 0;
    public int item_start = 0;
    public String content = "";
}
