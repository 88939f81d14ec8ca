/*
 * Element node that adds attribute-driven tree searches and keeps a split copy of its class
 * attribute. Every getElementsBy search except getElementsByTagNameNotEqual walks the whole
 * subtree depth first, adding a matching child before any of its descendants, so results come in
 * document order. The class-name cache is refreshed only by setAttribute and cleared by
 * removeAttribute, and getElementsByClassNameHasValue reads that cache rather than the attribute
 * map. Serialization writes the tag, its attributes and then the serialized children.
 */
package cn.valbetor.tiny.tml.dom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class Element extends Node {
    /**
     * Tokens of the class attribute as last set through setAttribute; null until then or after the
     * class attribute is removed.
     */
    protected String[] classNameArray;
    protected volatile Object treeLock = this;
    private HashMap classNameFoundList = new HashMap();
    private boolean listUpdate = false;

    public void appendChild(Node newNode) {
        listUpdate = true;
        super.appendChild(newNode);
    }

    public String[] getClassNames() {
        return classNameArray;
    }

    /**
     * Takes the first hit of the case-insensitive id search, so with duplicate ids the one
     * earliest in document order wins; null when none matches.
     */
    public Element getElementById(String eId) {
        List eList = getElementsByAttribute("id", eId);
        if (eList.size() > 0) {
            return (Element) eList.get(0);
        } else {
            return null;
        }
    }

    public List getElementsByAttribute(String attributeName, String attributeValue) {
        List elementList = new LinkedList();
        // Iterating a shallow copy of the children means changes to this element's child list
        // during the walk do not disturb the loop.
        List children2 = (List) children.clone();
        for (Object cnObject : children2) {
            if (cnObject instanceof Element) {
                Element cn = (Element) cnObject;

                if (cn.getAttribute(attributeName) != null) {
                    // The attribute name must match the map key exactly, while the value
                    // comparison ignores case, so id="Main" matches "main".
                    if (cn.getAttribute(attributeName).equalsIgnoreCase(attributeValue)) {
                        elementList.add(cnObject);
                    }
                }
                // Recursion runs even when the child itself did not match, so matches nested under
                // non-matching elements are still found.
                List thisList = cn.getElementsByAttribute(attributeName, attributeValue);
                for (int i = 0, size = thisList.size(); i < size; i++) {
                    elementList.add(thisList.get(i));
                }
            }
        }
        return elementList;
    }

    public List getElementsByAttributeHasValue(String attributeName, String attributeValue) {
        List elementList = new LinkedList();
        List children2 = (List) children.clone();
        for (Object cnObject : children2) {
            if (cnObject instanceof Element) {
                Element cn = (Element) cnObject;
                String[] arr = null;

                if (cn.hasAttributes() && cn.getAttribute(attributeName) != null) {
                    String attributeName2 = cn.getAttribute(attributeName);
                    arr = new String[1];
                    // Values containing a space are split on single whitespace characters; for
                    // example "btn btn-lg" gives two tokens.
                    if (attributeName2.contains(" ")) {
                        arr = attributeName2.split("\\s");

                    } else {
                        arr[0] = attributeName2;
                    }
                    // Each token is tested with contains, not equals, and the element is added
                    // once per matching token: searching "btn" in "btn btn-lg" adds the same
                    // element twice.
                    for (int i = 0; i < arr.length; i++) {
                        if (arr[i].contains(attributeValue)) {
                            elementList.add(cnObject);
                        }
                    }
                }

                List thisList = cn.getElementsByAttributeHasValue(attributeName, attributeValue);

                for (int i = 0, size = thisList.size(); i < size; i++) {
                    elementList.add(thisList.get(i));
                }

            }
        }
        return elementList;
    }

    public List getElementsByAttributeName(String attributeName) {
        List elementList = new LinkedList();
        List children2 = (List) children.clone();
        for (Object cnObject : children2) {
            if (cnObject instanceof Element) {
                Element cn = (Element) cnObject;

                // Any element with the attribute present counts, including one whose value is the
                // empty string.
                if (cn.getAttribute(attributeName) != null) {

                    elementList.add(cnObject);

                }
                List thisList = cn.getElementsByAttributeName(attributeName);
                for (int i = 0, size = thisList.size(); i < size; i++) {
                    elementList.add(thisList.get(i));
                }
            }
        }
        return elementList;
    }

    public List getElementsByClassNameHasValue(String className) {
        List result = new ArrayList();
        // Unlike the other searches, this loop walks the live children vector, not a copy.
        for (Object cobject : children) {
            if (cobject instanceof Element) {
                Element cn = (Element) cobject;

                if (cn.getClassNames() != null) {
                    for (int i = 0; i < cn.getClassNames().length; i++) {
                        // Class names are compared exactly and case-sensitively against the cached
                        // tokens, so a class attribute written only through setAttributes is not
                        // seen here.
                        if (cn.getClassNames()[i].equals(className)) {
                            result.add(cobject);
                        }
                    }
                }
                List thisList = cn.getElementsByClassNameHasValue(className);

                for (int i = 0, size = thisList.size(); i < size; i++) {
                    result.add(thisList.get(i));
                }

            }
        }
        return result;
    }

    public List getElementsByTagName(String tagName) {
        List result = new ArrayList();
        List children2 = (List) children.clone();
        for (Object cnObject : children2) {
            if (cnObject instanceof Element) {
                Element cn = (Element) cnObject;

                if (cn.getNodeName().equals(tagName)) {
                    result.add(cnObject);
                }

                List thisList = cn.getElementsByTagName(tagName);
                for (int i = 0, size = thisList.size(); i < size; i++) {
                    result.add(thisList.get(i));
                }

            }
        }
        return result;
    }

    // 返回当前节点下的节点的标签不在数组中的元素列表。
    public List getElementsByTagNameNotEqual(String[] tagNames) {
        // Looks at direct children only, with no recursion, and skips text nodes; an empty
        // tagNames array returns every child element.
        List result = new LinkedList();
        List children2 = (List) this.children.clone();
        for (Object cobject : children2) {
            if (cobject instanceof Element) {
                Element cn = (Element) cobject;
                boolean didInEc = false;
                for (String eString : tagNames) {
                    if (eString.equals(cn.getNodeName())) {
                        didInEc = true;
                        break;
                    }
                }
                if (!didInEc) {
                    result.add(cn);
                }

            }
        }
        return result;
    }

    public String getTagName() {
        return nodeName;
    }

    public boolean hasAttribute(String attribName) {
        return attributes.containsKey(attribName);
    }

    public void removeAttribute(String attribName) {
        if (hasAttribute(attribName)) {
            attributes.remove(attribName);
            // The map key is removed only under its exact spelling, and the cache is then cleared
            // when that name is class in any letter case.
            if (attribName.toLowerCase().equals("class")) {
                classNameArray = null;
            }
        }
    }

    public Node removeChild(Node child) {

        listUpdate = true;
        return super.removeChild(child);
    }

    public void setAttribute(String attribName, String value) {
        super.setAttribute(attribName, value);

        // The name check ignores case, so CLASS also refreshes the cache; value must not be null
        // here because contains is called on it.
        if (attribName.toLowerCase().equals("class")) {
            this.classNameArray = new String[1];
            if (value.contains(" ")) {
                // For example "a b" becomes {"a", "b"}, while a value with no space becomes a
                // one-element array.
                classNameArray = value.split("\\s");

            } else {
                classNameArray[0] = value;
            }

        }
    }

    public void setOwnerDocument(Document doc) {
        ownerDocument = doc;
    }

    @Override
    public String toNodeString() {
        StringBuilder ret = new StringBuilder();

        // Each child's text is followed by a newline, giving one entry per line after this
        // element's own name.
        ret.append(indent(level) + nodeName + "\n");
        for (Node n : (Vector<Node>) children) {

            ret.append(n.toNodeString() + "\n");
        }
        return ret.toString();
    }

    @Override
    public String toTMLString() {
        StringBuilder ret = new StringBuilder();

        ret.append(indent(level) + "<" + nodeName);

        // Attributes appear in HashMap iteration order, not the order they were set, and children
        // follow the opening tag directly with no separators.
        for (String attr : (Set<String>) attributes.keySet()) {
            ret.append(" " + attr + "=" + "\"" + getAttribute(attr) + "\"");
        }
        ret.append(">");
        for (Node n : (Vector<Node>) children) {
            ret.append(n.toTMLString());
        }
        ret.append(indent(level) + "</" + nodeName + ">");
        return ret.toString();
    }
}
