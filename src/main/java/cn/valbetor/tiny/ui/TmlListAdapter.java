/*
 * Backs a pull-to-refresh ListView with rows taken from a TML element. At construction, items
 * holds the other child elements and then the listHead elements. setItems replaces that with the
 * listHead elements followed by one row per data object. Each data row is built by filling #key
 * placeholders in the template text with the object's values and parsing the result. setItems,
 * insertItems and appendItems keep dataList and the data rows of items in step. Each built row is
 * reported to the root element's onDrawItem, and taps go through ListItemClickListener.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TemplateElement;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;

public class TmlListAdapter extends BaseAdapter {
    private PullToRefreshListView listView;
    /**
     * The list's TML element: it is searched for templates and headers, and it receives onDrawItem
     * and onSelect.
     */
    TmlElement rootElement = null;
    /**
     * First template child; its TML text is the row pattern, and removeChild is called on it when
     * rows are dropped.
     */
    private TmlElement templateElement;
    private TmlElement headerElement = null;
    /**
     * Children other than template, refreshTop, refreshBottom and listHead; they are shown as rows
     * until setItems rebuilds items.
     */
    private List dataElements = null;
    /**
     * listHead children. After setItems they occupy the first positions, so a data index is the
     * item index minus headElements.size().
     */
    List headElements = null;

    /**
     * Row count reported to the ListView. It is reset to items.size() after each bulk change and
     * decremented by each removal.
     */
    private int count = 0;

    /**
     * One V8 value per data row, in row order.
     */
    List dataList = new ArrayList();
    public List items = new ArrayList();
    /**
     * Row template TML with #key placeholders. While it is null, setItems, insertItems and
     * appendItems do nothing.
     */
    private String itemTemplate = null;
    private String headerTemplateText = "";
    private int itemCount = -1;
    private boolean flagN = false;
    private float unusedFloat = 0.0f;
    /**
     * When true, setItems ends with notifyDataSetInvalidated instead of notifyDataSetChanged.
     */
    private boolean invalidateFlag = false;
    /**
     * False while a bulk update is building rows, and true otherwise.
     */
    public boolean ready = true;


    public TmlListAdapter(Context context, TmlElement tmlElement, PullToRefreshListView pullToRefreshListView) {
        this.rootElement = tmlElement;
        this.listView = pullToRefreshListView;
        this.dataElements = tmlElement.getElementsByTagNameNotEqual(new String[]{"template", "refreshTop", "refreshBottom", "listHead"});
        this.items.addAll(this.dataElements);
        this.headElements = tmlElement.getElementsByTagName("listHead");
        this.items.addAll(this.headElements);
        this.count = this.items.size();
        List elementsByTagName = tmlElement.getElementsByTagName("template");
        if (elementsByTagName.size() > 0) {
            this.templateElement = (TmlElement) elementsByTagName.get(0);
            // The template is kept as TML text so that each data row is parsed from its own filled
            // copy.
            this.itemTemplate = this.templateElement.toTMLString();
        }
        if (!tmlElement.getElementsByTagName("headerTemplate").isEmpty()) {
            this.headerElement = (TmlElement) tmlElement.getElementsByTagName("headerTemplate").get(0);
            this.headerTemplateText = this.headerElement.toTMLString();
        }
        this.listView.setOnItemClickListener(new ListItemClickListener(this));
        ((ListView) this.listView.getRefreshableView()).setClickable(true);
    }

    /**
     * Replaces #obj in str with the value obj2. A Double loses a trailing .0, so 3.0 becomes 3,
     * and other scalars use toString. For a V8 array or object, the path after the placeholder,
     * such as .name, is run as script against the value bound to the global foo, and the script's
     * result is substituted.
     */
    private String replacePlaceholder(String str, Object obj, Object obj2) {
        String obj4 = obj2.toString();
        String result;
        if (obj2 instanceof Double) {
            String number = obj4.endsWith(".0") ? obj4.replace(".0", "") : obj4;
            // The key is used as a regular expression, and a short key also matches the start of a
            // longer one; that is why callers sort the keys longest first.
            result = str.replaceAll("#" + obj, Matcher.quoteReplacement(number));
        } else if (!(obj2 instanceof V8Array) && !(obj2 instanceof V8Object)) {
            result = str.replaceAll("#" + obj, Matcher.quoteReplacement(obj4));
        } else {
            String key = obj.toString();
            // This points just past #key. For example, #user found at 10 gives 10 + 4 + 1 = 15.
            int indexOf = str.indexOf("#" + key) + key.length() + 1;
            char charAt = str.charAt(indexOf);
            // a property path such as #key.name or #key[0] runs up to the closing quote
            if (charAt == '.' || charAt == '[') {
                for (; charAt != '\"'; charAt = str.charAt(indexOf)) {
                    indexOf++;
                }
            }
            // substring is the whole reference, such as #user.name, and replaceAll leaves the path
            // .name to append to foo.
            String substring = str.substring(str.indexOf("#" + key), indexOf);
            String replaceAll = substring.replaceAll("#" + obj, "");
            ((TmlDocument) this.rootElement.getOwnerDocument()).getV8().add("foo", (V8Object) obj2);
            result = str;
            try {
                result = str.replace(substring, ((TmlDocument) this.rootElement.getOwnerDocument()).getV8().executeStringScript("foo" + replaceAll));
                // replace swaps every copy of the same reference; a remaining #key with a
                // different path starts a recursive pass.
                if (result.indexOf("#" + key) > -1) {
                    result = replacePlaceholder(result, obj, obj2);
                }
            } catch (Exception e) {
                // If the script fails, the error is logged and str is returned with the reference
                // still in place.
                TinyLog.w("ListAdapter", e.getMessage());
            }
        }
        return result;
    }

    /**
     * i is a data-row index; the listHead elements ahead of it are skipped. The row's data goes
     * with it, so later taps and appends match the rows left. An index past the end does nothing.
     */
    public void removeItem(int i) {
        if (this.headElements.size() + i < this.items.size()) {
            TmlElement tmlElement = (TmlElement) this.items.get(this.headElements.size() + i);
            this.items.remove(tmlElement);
            // Only template rows have a dataList entry, so other rows are removed from items
            // alone.
            if (tmlElement instanceof TemplateElement)
                this.dataList.remove(i);
            this.templateElement.removeChild(tmlElement);
            tmlElement.release();
            this.count--;
            notifyDataSetInvalidated();
        }
    }

    /**
     * Replaces all data rows with the objects in the array. It releases the previous template
     * rows, rebuilds items as the listHead elements followed by one parsed row per object, and
     * then notifies the list. Each array element must be a V8 object.
     */
    public void setItems(V8Array v8Array) {
        if (this.itemTemplate != null) {
            this.ready = false;
            this.itemCount = v8Array.length();
            this.dataList.clear();
            for (int i = 0; i < v8Array.length(); i++) {
                this.dataList.add(v8Array.get(i));
            }
            if (this.items == null) {
                this.items = new ArrayList();
            }
            int size = this.items.size();
            // Only TemplateElement rows are released; the listHead and other child elements are
            // not released here.
            for (int i = 0; i < size; i++) {
                TmlElement tmlElement = (TmlElement) this.items.get(i);
                if (tmlElement instanceof TemplateElement) {
                    this.templateElement.removeChild(tmlElement);
                    tmlElement.release();
                }
            }
            this.items = new ArrayList();
            this.items.addAll(this.headElements);
            for (int i = 0; i < this.dataList.size(); i++) {
                // with a header template, the first row is built from it instead of the item template
                if (this.headerElement != null && i == 0) {
                    String headerText = this.headerTemplateText;
                    // The header row uses the header template text unfilled, so dataList[0] gets
                    // no row of its own and no onDrawItem call.
                    TmlElement templateUI = this.headerElement.getTemplateUI(headerText, 0);
                    this.items.add(templateUI);
                } else {
                    String str2 = this.itemTemplate;
                    V8Object v8Object = (V8Object) this.dataList.get(i);
                    String[] keys = v8Object.getKeys();
                    if (keys.length > 1) {
                        // Longest keys go first, so that #name is not replaced inside #nameColor
                        // before #nameColor itself is filled.
                        Arrays.sort(keys, new KeyLengthComparator());
                    }
                    for (int i4 = 0; i4 < keys.length; i4++) {
                        Object value = v8Object.get(keys[i4]);
                        TinyLog.d("ListAdapter", "allid:" + keys[i4] + ",value:" + value);
                        if (str2.indexOf("#" + keys[i4]) > -1) {
                            str2 = replacePlaceholder(str2, keys[i4].toString(), value);
                        }
                        // Each property value fetched from V8 is released once it has been
                        // substituted; the row object itself stays in dataList.
                        if (value instanceof V8Value) {
                            ((V8Value) value).release();
                        }
                    }
                    TmlElement templateUI = this.templateElement.getTemplateUI(str2, 0);
                    this.items.add(templateUI);
                    this.rootElement.onDrawItem("draw", i, v8Object);
                }
            }
            this.count = this.items.size();
            if (!this.invalidateFlag) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
            this.ready = true;
        }
    }

    /**
     * Inserts the array's objects before data index i, building a row for each one. An i equal to
     * the number of data rows appends them, and a larger i does nothing.
     */
    public void insertItems(V8Array v8Array, int i) {
        if (this.itemTemplate != null && i <= this.items.size() - this.headElements.size()) {
            this.ready = false;
            int i2;
            for (i2 = 0; i2 < v8Array.length(); i2++) {
                // All the values go into dataList first, so inserting two at i = 3 fills indexes 3
                // and 4, which the loop below reads back.
                this.dataList.add(i + i2, v8Array.get(i2));
            }
            for (i2 = 0; i2 < v8Array.length(); i2++) {
                String str2 = this.itemTemplate;
                V8Object v8Object = (V8Object) this.dataList.get(i + i2);
                String[] keys = v8Object.getKeys();
                if (keys.length > 1) {
                    Arrays.sort(keys, new KeyLengthComparator());
                }
                for (int i3 = 0; i3 < keys.length; i3++) {
                    Object value = v8Object.get(keys[i3]);
                    TinyLog.d("ListAdapter", "allid:" + keys[i3] + ",value:" + value);
                    if (str2.indexOf("#" + keys[i3]) > -1) {
                        str2 = replacePlaceholder(str2, keys[i3].toString(), value);
                    }
                    if (value instanceof V8Value) {
                        ((V8Value) value).release();
                    }
                }
                TmlElement templateUI = this.templateElement.getTemplateUI(str2, 0);
                // Rows land at headElements.size() + i + i2. For example, with one listHead,
                // inserting at 0 puts the first new row at position 1.
                this.items.add(this.headElements.size() + i2 + i, templateUI);
                this.rootElement.onDrawItem("draw", i2 + i, v8Object);
            }
            this.count = this.items.size();
            notifyDataSetChanged();
            this.ready = true;
        }
    }

    // Sorts keys by descending length.
    class KeyLengthComparator implements Comparator {
        @Override
        public int compare(Object obj, Object obj2) {
            // A null key compares equal to anything, which leaves its place to the sort.
            if (obj == null || obj2 == null) {
                return 0;
            }
            // For example, "name" against "nameColor" gives 9 - 4 = 5, so the longer key sorts
            // first.
            return obj2.toString().length() - obj.toString().length();
        }
    }

    /**
     * Removes the first row whose id attribute equals str, dropping its dataList entry when it is
     * a template row. It then invalidates the list even when nothing matched.
     */
    public void removeItemById(String str) {
        for (int i = 0; i < this.items.size(); i++) {
            TmlElement tmlElement = (TmlElement) this.items.get(i);
            if (str.equals(tmlElement.getAttribute("id"))) {
                this.items.remove(tmlElement);
                if (tmlElement instanceof TemplateElement)
                    this.dataList.remove(i - this.headElements.size());
                this.templateElement.removeChild(tmlElement);
                tmlElement.release();
                this.count--;
                break;
            }
        }
        notifyDataSetInvalidated();
    }

    /**
     * Adds the array's objects after the existing data and builds rows only for the new objects.
     */
    public void appendItems(V8Array v8Array) {
        if (this.itemTemplate != null) {
            this.ready = false;
            for (int i = 0; i < v8Array.length(); i++) {
                this.dataList.add(v8Array.get(i));
            }
            if (this.items == null) {
                this.items = new ArrayList();
            }
            int i2;
            // The loop starts at the first data index that has no row. For example, count 5 with
            // one listHead and four rows starts at index 4, the first new object.
            for (i2 = this.count - this.headElements.size(); i2 < this.dataList.size(); i2++) {
                String str2 = this.itemTemplate;
                V8Object v8Object = (V8Object) this.dataList.get(i2);
                String[] keys = v8Object.getKeys();
                if (keys.length > 1) {
                    Arrays.sort(keys, new KeyLengthComparator());
                }
                for (int i3 = 0; i3 < keys.length; i3++) {
                    Object value = v8Object.get(keys[i3]);
                    TinyLog.d("ListAdapter", "allid:" + keys[i3] + ",value:" + value);
                    if (str2.indexOf("#" + keys[i3]) > -1) {
                        str2 = replacePlaceholder(str2, keys[i3].toString(), value);
                    }
                    if (value instanceof V8Value) {
                        ((V8Value) value).release();
                    }
                }
                this.items.add(this.templateElement.getTemplateUI(str2, 0));
                this.rootElement.onDrawItem("draw", i2, v8Object);
            }
            this.count = this.items.size();
            notifyDataSetChanged();
            this.ready = true;
        }
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Returns the position itself; row data is reached through dataList, not through this method.
     */
    public Object getItem(int i) {
        return Integer.valueOf(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * Returns the element's existing Box as the row view and never uses convertView, so each row
     * keeps its own view.
     */
    public View getView(int i, View view, ViewGroup viewGroup) {
        TmlElement tmlElement = (TmlElement) this.items.get(i);
        final Box renderable;
        if (tmlElement instanceof TemplateElement) {
            renderable = tmlElement.getRenderable();
            // Template rows fill the width (-1 is MATCH_PARENT, -2 is WRAP_CONTENT), and a posted
            // ListItemLayoutTask sizes them once the list can be read.
            renderable.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
            this.rootElement.getContext().getHandler().post(new ListItemLayoutTask(this, renderable, viewGroup, tmlElement));
        } else {
            renderable = tmlElement.getRenderable();
            // Other rows wrap their content, and a posted ListItemAttachTask attaches their
            // children.
            renderable.setLayoutParams(new AbsListView.LayoutParams(-2, -2));
            this.rootElement.getContext().getHandler().post(new ListItemAttachTask(this, tmlElement, renderable));
        }
        return renderable;
    }
}
