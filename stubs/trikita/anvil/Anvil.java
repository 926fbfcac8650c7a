/*
 * Stand-in for the Anvil UI library (co.trikita:anvil, class trikita.anvil.Anvil), which no registry
 * here serves. Written from the project's callers: mounts, renders, the current view and the
 * attribute setters they register.
 */
package trikita.anvil;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

/**
 * Renders view trees from Renderables. A render runs the mount's Renderable with the mount's root
 * as the current view; each view call creates its child at the next position of the current parent
 * on the first render and reuses it on later ones, and each attribute reaches the view only when
 * its value differs from the one given on the previous render.
 */
public final class Anvil {

    /** Describes a piece of UI with view and attribute calls. */
    public interface Renderable {
        void view();
    }

    /**
     * Applies a named attribute to a view. Returns false when it does not handle the name, the
     * view or the value, so that the next setter is asked.
     */
    public interface AttributeSetter {
        boolean set(View v, String name, Object value, Object prevValue);
    }

    /** A root view and the Renderable that draws into it. */
    public static final class Mount {
        private final WeakReference<View> root;
        private final Renderable renderable;
        private boolean rendering;
        private boolean pending;

        Mount(final View root, final Renderable renderable) {
            this.root = new WeakReference<>(root);
            this.renderable = renderable;
        }
    }

    /**
     * View tag key of the state Anvil keeps on a view. setTag takes any key whose package byte is 2
     * or more; 0x7e is the package of no resource of this app.
     */
    static final int TAG_NODE = 0x7e0a0001;

    /** What Anvil keeps about a view it has rendered. */
    private static final class Node {
        // Root node of the mount that made the view; null for roots and views found by id.
        final Node owner;
        final int layoutId;
        final Map<String, Object> attrs = new HashMap<>();
        // The children made in this view, in render order. A widget may move one elsewhere (an
        // EditText into TextInputLayout's frame); it is still found here.
        final List<View> children = new ArrayList<>();
        // true until the view's first render has finished; init() runs only then
        boolean fresh = true;

        Node(final Node owner, final int layoutId) {
            this.owner = owner;
            this.layoutId = layoutId;
        }
    }

    /** A view being rendered: the next of its children to place, and where a new one goes. */
    private static final class Frame {
        final View view;
        final Node node;
        // position in node.children
        int next;
        // position among the view's children, moved on by placed views and by skip()
        int index;

        Frame(final View view, final Node node) {
            this.view = view;
            this.node = node;
        }
    }

    /** The state of one mount's render in progress. */
    private static final class Pass {
        final Node owner;
        final ArrayDeque<Frame> frames = new ArrayDeque<>();

        Pass(final Node owner) {
            this.owner = owner;
        }
    }

    private static final Map<View, Mount> MOUNTS = new WeakHashMap<>();
    private static final List<AttributeSetter> SETTERS = new ArrayList<>();
    private static Pass current;

    private Anvil() {
    }

    /**
     * Adds a setter; setters are asked in the order they were registered, before the built-in
     * ones of the DSL classes.
     */
    public static void registerAttributeSetter(final AttributeSetter setter) {
        if (!SETTERS.contains(setter)) {
            SETTERS.add(setter);
        }
    }

    /** Mounts r on v, replacing any earlier mount of v, and renders it at once. */
    public static void mount(final View v, final Renderable r) {
        // Anvil's own mount returns the view it was given, so the call can be chained; this stub
        // returns nothing.
        final Mount m = new Mount(v, r);
        MOUNTS.put(v, m);
        render(m);
    }

    /** Forgets the mount of v; its children are removed too if removeChildren is set. */
    public static void unmount(final View v, final boolean removeChildren) {
        MOUNTS.remove(v);
        if (removeChildren && v instanceof ViewGroup) {
            ((ViewGroup) v).removeAllViews();
            node(v).children.clear();
        }
    }

    /** Renders every mount. */
    public static void render() {
        for (Mount m : new ArrayList<>(MOUNTS.values())) {
            render(m);
        }
    }

    /** Renders the mount whose root is v; does nothing if v is not mounted. */
    public static void render(final View v) {
        final Mount m = v == null ? null : MOUNTS.get(v);
        if (m != null) {
            render(m);
        }
    }

    /**
     * Renders m. A render asked for while m is rendering (a listener fired by an attribute, for
     * instance) runs once the current one has finished.
     */
    public static void render(final Mount m) {
        if (m == null) {
            return;
        }
        if (m.rendering) {
            m.pending = true;
            return;
        }
        final View root = m.root.get();
        if (root == null) {
            return;
        }
        final Pass outer = current;
        m.rendering = true;
        try {
            do {
                m.pending = false;
                final Node node = node(root);
                current = new Pass(node);
                renderView(root, node, m.renderable);
            } while (m.pending);
        } finally {
            m.rendering = false;
            current = outer;
        }
    }

    /** The view being rendered, or null outside a render. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T currentView() {
        final Frame f = current == null ? null : current.frames.peek();
        return f == null ? null : (T) f.view;
    }

    /**
     * Places a child of the current view: the next child this mount made here is reused if it is
     * of the same kind, otherwise a new one is made in its place (a view of class c, or the layout
     * layoutId inflated when that is not 0). Then r renders it.
     */
    static void child(final Class<? extends View> c, final int layoutId, final Renderable r) {
        final Frame parent = frame();
        final ViewGroup vg = (ViewGroup) parent.view;
        final List<View> made = parent.node.children;
        View child = null;
        int i = parent.next;
        while (i < made.size()) {
            final View at = made.get(i);
            final Node n = node(at);
            if (n.owner != current.owner) {
                // made by another mount rendering into this view: new views go after it
                if (at.getParent() == vg) {
                    parent.index = Math.max(parent.index, vg.indexOfChild(at) + 1);
                }
                i++;
            } else if (at.getParent() == null) {
                // taken out of the tree by someone else
                made.remove(i);
            } else {
                if (n.layoutId == layoutId && (layoutId != 0 || at.getClass() == c)) {
                    child = at;
                }
                break;
            }
        }
        if (child == null) {
            child = layoutId != 0 ? LayoutInflater.from(vg.getContext()).inflate(layoutId, vg, false)
                    : create(c, vg.getContext());
            child.setTag(TAG_NODE, new Node(current.owner, layoutId));
            made.add(i, child);
            vg.addView(child, Math.min(parent.index, vg.getChildCount()));
        }
        parent.next = i + 1;
        if (child.getParent() == vg) {
            parent.index = vg.indexOfChild(child) + 1;
        }
        renderView(child, node(child), r);
    }

    /** Renders r with the descendant of the current view that has the given id. */
    static void withId(final int id, final Renderable r) {
        final View v = frame().view.findViewById(id);
        if (v == null) {
            throw new IllegalStateException("No view with id " + id + " in " + frame().view);
        }
        renderView(v, node(v), r);
    }

    /** Leaves the child at the next position of the current view as it is, if there is one. */
    static void skip() {
        final Frame f = frame();
        if (f.view instanceof ViewGroup && f.index < ((ViewGroup) f.view).getChildCount()) {
            f.index++;
        }
    }

    /** Runs r if the current view is being rendered for the first time. */
    static void init(final Runnable r) {
        if (frame().node.fresh) {
            r.run();
        }
    }

    /** Sets an attribute of the current view if its value differs from the previous render's. */
    static void attr(final String name, final Object value) {
        final Frame f = frame();
        final Map<String, Object> attrs = f.node.attrs;
        final Object prev = attrs.get(name);
        if (attrs.containsKey(name) && Objects.deepEquals(prev, value)) {
            return;
        }
        // Kept before the setters run, so a render that a setter sets off sees the new value.
        attrs.put(name, value);
        for (int i = 0; i < SETTERS.size(); i++) {
            if (SETTERS.get(i).set(f.view, name, value, prev)) {
                return;
            }
        }
        if (!BaseDSL.setBuiltin(f.view, name, value) && !DSL.setBuiltin(f.view, name, value)) {
            Log.w("Anvil", "No setter for " + name + " on " + f.view.getClass().getName());
        }
    }

    private static Frame frame() {
        final Frame f = current == null ? null : current.frames.peek();
        if (f == null) {
            throw new IllegalStateException("Anvil DSL called outside a render");
        }
        return f;
    }

    private static View create(final Class<? extends View> c, final Context context) {
        try {
            return c.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + c.getName(), e);
        }
    }

    /** The state of v, made for a view Anvil has not rendered yet (a root, a view found by id). */
    private static Node node(final View v) {
        Node n = (Node) v.getTag(TAG_NODE);
        if (n == null) {
            n = new Node(null, 0);
            v.setTag(TAG_NODE, n);
        }
        return n;
    }

    private static void renderView(final View v, final Node node, final Renderable r) {
        final Frame f = new Frame(v, node);
        current.frames.push(f);
        try {
            if (r != null) {
                r.view();
            }
            // Children this mount made here that this render did not place are dropped.
            final List<View> made = node.children;
            for (int i = made.size() - 1; i >= f.next; i--) {
                final View at = made.get(i);
                if (node(at).owner == current.owner) {
                    made.remove(i);
                    if (at.getParent() instanceof ViewGroup) {
                        ((ViewGroup) at.getParent()).removeView(at);
                    }
                }
            }
            node.fresh = false;
        } finally {
            current.frames.pop();
        }
    }
}
