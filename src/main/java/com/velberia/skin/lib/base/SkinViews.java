package com.velberia.skin.lib.base;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.skin.lib.engine.SkinEngine;
import com.velberia.skin.lib.entity.DynamicAttr;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The views a skin host (activity or fragment) registered through dynamicAddView, with their
 * skinnable attributes; applies them from the skin in use.
 */
class SkinViews {

    private final Map<View, List<DynamicAttr>> mViews = new LinkedHashMap<View, List<DynamicAttr>>();

    void add(View view, List<DynamicAttr> attrs, boolean apply) {
        if (view == null || attrs == null) {
            return;
        }
        List<DynamicAttr> list = mViews.get(view);
        if (list == null) {
            list = new ArrayList<DynamicAttr>();
            mViews.put(view, list);
        }
        for (DynamicAttr attr : attrs) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).attrName.equals(attr.attrName)) {
                    list.remove(i);
                }
            }
            list.add(attr);
        }
        if (apply) {
            apply(view, attrs);
        }
    }

    void add(View view, String attrName, int resId, boolean apply) {
        List<DynamicAttr> attrs = new ArrayList<DynamicAttr>(1);
        attrs.add(new DynamicAttr(attrName, resId));
        add(view, attrs, apply);
    }

    void applyOne(View view) {
        List<DynamicAttr> attrs = mViews.get(view);
        if (attrs != null) {
            apply(view, attrs);
        }
    }

    void applyAll() {
        for (Map.Entry<View, List<DynamicAttr>> entry : mViews.entrySet()) {
            apply(entry.getKey(), entry.getValue());
        }
    }

    void clear() {
        mViews.clear();
    }

    static void apply(View view, List<DynamicAttr> attrs) {
        SkinEngine engine = SkinEngine.getInstance();
        for (DynamicAttr attr : attrs) {
            String type = view.getResources().getResourceTypeName(attr.refResId);
            if ("background".equals(attr.attrName)) {
                if ("color".equals(type)) {
                    view.setBackgroundColor(engine.getColor(attr.refResId));
                } else {
                    view.setBackground(engine.getDrawable(attr.refResId));
                }
            } else if ("textColor".equals(attr.attrName) && view instanceof TextView) {
                ((TextView) view).setTextColor(engine.getColor(attr.refResId));
            } else if ("imageColor".equals(attr.attrName) && view instanceof ImageView) {
                ((ImageView) view).setColorFilter(engine.getColor(attr.refResId));
            } else if (attr.attrName.startsWith("drawable") && view instanceof TextView) {
                tintCompound((TextView) view, attr);
            }
        }
    }

    private static void tintCompound(TextView view, DynamicAttr attr) {
        int index;
        if ("drawableLeft".equals(attr.attrName)) {
            index = 0;
        } else if ("drawableTop".equals(attr.attrName)) {
            index = 1;
        } else if ("drawableRight".equals(attr.attrName)) {
            index = 2;
        } else {
            index = 3;
        }
        Drawable[] drawables = view.getCompoundDrawables();
        if (drawables[index] == null) {
            return;
        }
        Drawable tinted = DrawableCompat.wrap(drawables[index].mutate());
        DrawableCompat.setTintList(tinted,
                ColorStateList.valueOf(SkinEngine.getInstance().getColor(attr.refResId)));
        drawables[index] = tinted;
        view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
