/*
 * A mutable XML tree node with a name, optional text, an attribute map, an ordered child list and
 * a link to its parent. Trees are built by DomParser or by appendChild, queried through
 * direct-child lookups or a recursive depth-first name search, and turned back into markup by
 * recursive toXml calls. A node whose name is empty acts as a text node: toXml writes no tags for
 * it, and getText on its parent reads its text. After release the node must not be used again,
 * because its child list and attribute map are null.
 */
package com.obvivex.appnest.exmobihttp.bridge.xml;

import com.obvivex.appnest.exmobihttp.bridge.utils.EXUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DomElement {

    private static final long serialVersionUID = 1314658981390245983L;
    /**
     * Null for a root; both appendChild and the parser set it to the owning node.
     */
    public DomElement pParent_;
    public String name_;
    public String text_;
    public HashMap<String, String> attributes_;
    public ArrayList<DomElement> childElements_;

    /**
     * Kept apart from attributes_, so toXml never writes these entries.
     */
    public HashMap<String, String> extendedProperties;

    public DomElement(DomElement parent) {
        this.pParent_ = parent;
        this.childElements_ = new ArrayList<DomElement>(0);
        this.attributes_ = new HashMap<String, String>();
        extendedProperties = new HashMap<String, String>();
    }


    /**
     * Scans only direct children, in order, and returns every one whose name equals name, or an
     * empty list; each child must have a non-null name_.
     */
    public ArrayList<DomElement> selectChildNodes(String name) {
        ArrayList<DomElement> list = new ArrayList<DomElement>(0);
        DomElement child;
        int size = this.childElements_.size();
        for (int i = 0; i < size; i++) {
            child = (DomElement) this.childElements_.get(i);
            if (child.name_.equals(name)) {
                list.add(child);
            }

        }

        return list;
    }


    /**
     * Returns the first direct child with that name, or null; grandchildren are never searched.
     */
    public DomElement selectChildNode(String name) {
        DomElement child;
        int size = this.childElements_.size();
        for (int i = 0; i < size; i++) {
            child = this.childElements_.get(i);
            if (child.name_.equals(name)) {
                return child;
            }

        }

        return null;
    }


    /**
     * An absent attribute comes back as "", so a caller cannot tell it apart from one set to "".
     */
    public String getAttribute(String name) {
        String value = (String) this.attributes_.get(name);
        if (value == null) {
            return "";
        } else {
            return value;
        }
    }


    public void setAttribute(String name, String value) {
        this.attributes_.put(name, value);
    }


    public void removeAttribute(String name) {
        this.attributes_.remove(name);
    }


    /**
     * Only sets the parent link and appends; the child stays in any list it was already in.
     */
    public void appendChild(DomElement child) {
        child.pParent_ = this;
        this.childElements_.add(child);
    }


    /**
     * DomElement does not override equals, so this removes the first entry that is this exact
     * object, and child.pParent_ is left unchanged.
     */
    public boolean removeChild(DomElement child) {
        return this.childElements_.remove(child);
    }


    /**
     * Example: name "a", attribute x=1 and text "b&c" with no children give <a x="1" >b&amp;c</a>
     * followed by "\n". Attributes come out in HashMap order, and their values are written without
     * escaping.
     */
    public String toXml() {
        StringBuffer sb = new StringBuffer();
        String nextLinBreak = "\r\n";
        int childnum = this.childElements_.size();
        // Unnamed nodes, such as the text nodes from parseXmlDocumentText, emit only their escaped
        // text, with no tags.
        if ((this.name_ != null) && (this.name_.length() > 0)) {
            sb.append("<");
            sb.append(this.name_);
            sb.append(" ");
            Object[] keys = this.attributes_.keySet().toArray();
            int keylength = keys.length;

            for (int k = 0; k < keylength; k++) {
                String key = (String) keys[k];
                String value = (String) this.attributes_.get(key);
                sb.append(key);
                sb.append("=\"");
                sb.append(value);
                sb.append("\" ");
            }

            // A named node with no children and empty or null text becomes self-closing and
            // returns early, so no closing tag or line break is added.
            if ((childnum <= 0) && ((this.text_ == null) || (this.text_.length() <= 0))) {
                sb.append("/>");
                return sb.toString();
            }

            sb.append(">");
        }

        if (this.text_ != null) {

            // The & must be replaced first; otherwise the & inside each new &lt; would be escaped
            // again.
            sb.append(this.text_.replace("&", "&amp;").replace("<", "&lt;"));
        }

        DomElement child;

        if (childnum != 0) {
            // The break before the children is "\r\n", while each closing tag ends with "\n" only.
            sb.append(nextLinBreak);
        }
        for (int i = 0; i < childnum; i++) {
            child = (DomElement) this.childElements_.get(i);
            sb.append(child.toXml());
        }

        if ((this.name_ != null) && (this.name_.length() > 0)) {
            sb.append("</");
            sb.append(this.name_);
            sb.append(">\n");
        }

        return sb.toString();
    }


    public boolean toXmlFile(String fileName)

    {
        // Returns whatever EXUtils.writeFile reports for writing the serialized tree.
        return EXUtils.writeFile(fileName, this.toXml());
    }


    public void setText(String text) {
        this.text_ = text;
    }

    /**
     * Fills the given map, not this node's attributes; a later entry with the same name overwrites
     * an earlier one.
     */
    public void AttributeListToHashMap(ArrayList<Attribute> attributeList, HashMap<String, String> map) {
        int size = attributeList.size();
        for (int i = 0; i < size; i++) {
            Attribute attr = (Attribute) attributeList.get(i);
            map.put(attr.name_, attr.value_);
        }

    }

    public String getClassName() {
        return "DomElement";
    }

    public String getName() {
        if (this.name_ == null) {
            return "";
        }

        return this.name_;
    }


    public void setName(String paramString) {
        this.name_ = paramString;
    }


    /**
     * Releases children depth-first before clearing the lists; pParent_, name_ and
     * extendedProperties are left as they are.
     */
    public void release() {
        int size = this.childElements_.size();
        for (int i = 0; i < size; i++) {
            DomElement element = (DomElement) this.childElements_.get(i);
            element.release();
        }
        this.childElements_.clear();
        this.childElements_ = null;
        this.attributes_.clear();
        this.attributes_ = null;
        this.text_ = null;
    }


    /**
     * Preorder walk: the starting node is checked before its descendants, so matches come back in
     * document order and can include the start node itself. Through getName, a null name compares
     * as "".
     */
    public void selectNodesByName(DomElement parentNode, String name, ArrayList<DomElement> nodeArray) {
        if (parentNode == null) {
            return;
        }

        if (parentNode.getName().equals(name)) {
            nodeArray.add(parentNode);
        }
        int childSize = parentNode.childElements_.size();
        for (int i = 0; i < childSize; i++) {
            selectNodesByName(parentNode.childElements_.get(i), name, nodeArray);
        }

    }


    /**
     * Own text wins; otherwise the loop takes the text of the first child whose name is empty but
     * not null, then stops. Example: children [text "a", <b/>, text "c"] give "a". With no such
     * child, the result is "".
     */
    public String getText() {
        if (this.text_ != null) {
            return this.text_;
        }

        if (this.childElements_.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < this.childElements_.size(); i++) {
                DomElement ele = (DomElement) this.childElements_.get(i);
                if ((ele.name_ != null) && (ele.name_.length() <= 0)) {
                    sb.append(ele.getText());
                    break;
                }
            }

            return sb.toString();
        }

        return "";
    }


    public ArrayList<DomElement> selectNodesByName(String name) {
        ArrayList<DomElement> nodeArray = new ArrayList<DomElement>();

        // Starts the search at this node, so this node is included when its name matches.
        selectNodesByName(this, name, nodeArray);
        return nodeArray;
    }
}
