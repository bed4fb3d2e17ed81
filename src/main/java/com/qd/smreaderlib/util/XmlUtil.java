/*
 * Walks a DOM tree one path segment at a time, stepping into the first child element that matches
 * each segment, and returns the trimmed text content of the last element reached.
 */
package com.qd.smreaderlib.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML节点读取
 */
public final class XmlUtil {

    /**
     * 按"a/b/c"形式的路径取第一个匹配子元素的文本，找不到时返回null
     */
    public static String getNodeText(Element element, String path) {
        Node current = element;
        // An empty segment, as in "a//b" or a leading "/", matches no element name and so yields
        // null.
        for (String name : path.split("/")) {
            Node found = null;
            // Only direct children are scanned, and text and comment nodes are skipped. With
            // duplicates the first in document order wins: "book/title" over two titles gives the
            // first.
            for (Node child = current.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
                    found = child;
                    break;
                }
            }
            if (found == null) {
                return null;
            }
            current = found;
        }
        return current.getTextContent().trim();
    }
}
