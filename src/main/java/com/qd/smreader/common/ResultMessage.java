package com.qd.smreader.common;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A server answer to a check or purchase request. Read from XML:
 * result[code, errorcode, errormessage] holding title, content, image, payitem[categorycode,
 * paytype, defaultamount], button[action, style], tip, cancel[href] and chapter[id] (text: the
 * chapter's download address).
 */
public class ResultMessage {
    private final int code;
    private String errorCode;
    private String errorMessage;
    private String title;
    private String content;
    private String imageUrl;
    private String buttonAction;
    private String buttonText;
    private String buttonStyle;
    private String tip;
    private String cancelMessage;
    private String cancelHref;
    private final ArrayList<PayItem> payItems = new ArrayList<PayItem>();
    private final HashMap<String, String> purchasedChapters = new HashMap<String, String>();

    public ResultMessage(int code) {
        this.code = code;
    }

    public ResultMessage(Element result) {
        this.code = Integer.parseInt(result.getAttribute("code"));
        this.errorCode = result.getAttribute("errorcode");
        this.errorMessage = result.getAttribute("errormessage");
        this.title = text(result, "title");
        this.content = text(result, "content");
        this.imageUrl = text(result, "image");
        this.tip = text(result, "tip");
        this.cancelMessage = text(result, "cancel");
        Element button = first(result, "button");
        if (button != null) {
            this.buttonText = button.getTextContent();
            this.buttonAction = button.getAttribute("action");
            this.buttonStyle = button.getAttribute("style");
        }
        Element cancel = first(result, "cancel");
        if (cancel != null) {
            this.cancelHref = cancel.getAttribute("href");
        }
        NodeList items = result.getElementsByTagName("payitem");
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            payItems.add(new PayItem(item.getAttribute("categorycode"), item.getAttribute("paytype"), item.getAttribute("defaultamount")));
        }
        NodeList chapters = result.getElementsByTagName("chapter");
        for (int i = 0; i < chapters.getLength(); i++) {
            Element chapter = (Element) chapters.item(i);
            purchasedChapters.put(chapter.getAttribute("id"), chapter.getTextContent());
        }
    }

    private static Element first(Element parent, String name) {
        NodeList list = parent.getElementsByTagName(name);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    private static String text(Element parent, String name) {
        Element element = first(parent, name);
        return element == null ? null : element.getTextContent();
    }

    public int getCode() {
        return code;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArrayList<PayItem> getPayItems() {
        return payItems;
    }

    public String getButtonAction() {
        return buttonAction;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getButtonStyle() {
        return buttonStyle;
    }

    public String getTip() {
        return tip;
    }

    public String getCancelMessage() {
        return cancelMessage;
    }

    public String getCancelHref() {
        return cancelHref;
    }

    /**
     * Chapter id to download address, empty when none was bought.
     */
    public HashMap<String, String> getPurchasedChapters() {
        return purchasedChapters;
    }
}
