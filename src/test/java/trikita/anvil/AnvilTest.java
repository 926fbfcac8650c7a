/*
 * Robolectric tests of Anvil's rendering: each test mounts a lambda-built view tree into a
 * FrameLayout, changes the state those lambdas read, renders again and asserts which views were
 * kept, updated, added or removed. The state sits in fields or one-element arrays, so the lambdas
 * see the new values on the next render. The tests cover reuse of views by position and type,
 * attribute setters that run only on change, renders across several mounts, renders and mounts
 * started inside a render, and percent sizes computed from the parent's measured size.
 */
package trikita.anvil;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import trikita.anvil.percent.PercentDSL;
import trikita.anvil.recyclerview.v7.RecyclerViewv7DSL;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnvilTest {

    /**
     * Robolectric's application context, used to build every root view.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A page of the kind the pager adapters show: a title over a grid of items. */
    private static final class GridPage implements RenderablePage {
        /**
         * Left mutable so a test can change what the next render shows; view() reads both fields
         * each time it runs.
         */
        String title = "Rooms";
        int columns = 2;

        @Override
        public CharSequence getPageTitle() {
            return title;
        }

        @Override
        public void view() {
            DSL.linearLayout(() -> {
                BaseDSL.size(BaseDSL.MATCH, BaseDSL.MATCH);
                DSL.orientation(LinearLayout.VERTICAL);
                DSL.textView(() -> BaseDSL.text(getPageTitle()));
                RecyclerViewv7DSL.recyclerView(() -> {
                    // Height 0 with weight 1 gives the grid whatever height the title leaves in
                    // the vertical layout.
                    BaseDSL.size(BaseDSL.MATCH, 0);
                    BaseDSL.weight(1);
                    RecyclerViewv7DSL.gridLayoutManager(columns);
                });
            });
        }
    }

    @Test
    public void secondRenderUpdatesTheSameViews() {
        final GridPage page = new GridPage();
        final FrameLayout root = new FrameLayout(context);
        // Mounting renders at once, so the children can be read right after this call.
        Anvil.mount(root, page);
        // Index 0 is the layout; inside it, 0 is the title and 1 is the grid, in the order view()
        // declares them.
        final LinearLayout column = (LinearLayout) root.getChildAt(0);
        final TextView title = (TextView) column.getChildAt(0);
        final RecyclerView grid = (RecyclerView) column.getChildAt(1);
        final RecyclerView.LayoutManager manager = grid.getLayoutManager();
        assertEquals("Rooms", title.getText().toString());
        assertEquals(2, ((GridLayoutManager) manager).getSpanCount());

        page.title = "Faces";
        Anvil.render(root);
        // assertSame checks identity, so these lines require the render to update the existing
        // views in place rather than build new ones.
        assertSame(column, root.getChildAt(0));
        assertSame(title, column.getChildAt(0));
        assertSame(grid, column.getChildAt(1));
        assertEquals("Faces", title.getText().toString());
        // the span count did not change, so the manager was not replaced
        assertSame(manager, grid.getLayoutManager());

        // A new span count must reach the grid; only the count is checked, so either a new manager
        // or an updated one passes.
        page.columns = 3;
        Anvil.render(root);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Rendering again added no second tree to the root.
        assertEquals(1, root.getChildCount());
    }

    @Test
    public void childrenAreReusedInOrderAndOnlyTheirOwnAreDropped() {
        // One-element arrays because the lambdas can capture only effectively final locals but
        // must see changed values.
        final boolean[] button = {false};
        final boolean[] image = {true};
        final int[] inits = {0};
        final FrameLayout root = new FrameLayout(context);
        Anvil.mount(root, () -> {
            if (button[0]) {
                DSL.button(() -> BaseDSL.text("open"));
            }
            DSL.textView(() -> BaseDSL.init(() -> inits[0]++));
            if (image[0]) {
                DSL.imageView(() -> { });
            }
        });
        // After the first render the root holds the TextView at 0 and the ImageView at 1.
        final View text = root.getChildAt(0);
        final View picture = root.getChildAt(1);
        // a view the layout adds on its own is not Anvil's to remove
        final View own = new View(context);
        root.addView(own);

        // Inserting a Button ahead of the others must move the existing TextView and ImageView
        // down one place and keep them, so index 0 to 2 read Button, text, picture.
        button[0] = true;
        Anvil.render(root);
        assertEquals(Button.class, root.getChildAt(0).getClass());
        assertSame(text, root.getChildAt(1));
        assertSame(picture, root.getChildAt(2));

        // Dropping the ImageView leaves the Button, the TextView and the layout's own view: three
        // children, own now at index 2, and picture detached.
        image[0] = false;
        Anvil.render(root);
        assertEquals(3, root.getChildCount());
        assertSame(text, root.getChildAt(1));
        assertSame(own, root.getChildAt(2));
        assertNull(picture.getParent());
        // init ran once for the TextView across three renders and a move to another index.
        assertEquals(1, inits[0]);
    }

    @Test
    public void registeredSetterGetsAnAttributeOnlyWhenItChanges() {
        final List<Object[]> calls = new ArrayList<>();
        // The setter is given the new value and the previous one; returning true handles the
        // attribute.
        Anvil.registerAttributeSetter((v, name, value, prev) -> {
            if (name.equals("badge")) {
                calls.add(new Object[]{value, prev});
                return true;
            }
            // declined names go on to the other setters
            return false;
        });
        final int[] count = {3};
        final FrameLayout root = new FrameLayout(context);
        Anvil.mount(root, () -> DSL.textView(() -> {
            // A new array is built on every render, so a change is only seen if the arrays are
            // compared by content.
            BaseDSL.attr("badge", new int[]{count[0]});
            BaseDSL.text("x" + count[0]);
        }));
        // Same count in a new array: the setter is still at one call, so an equal array counts as
        // unchanged.
        Anvil.render(root);
        assertEquals(1, calls.size());

        count[0] = 4;
        Anvil.render(root);
        assertEquals(2, calls.size());
        // The second call gets value {4} and previous value {3}.
        assertArrayEquals(new int[]{4}, (int[]) calls.get(1)[0]);
        assertArrayEquals(new int[]{3}, (int[]) calls.get(1)[1]);
        assertEquals("x4", ((TextView) root.getChildAt(0)).getText().toString());
    }

    @Test
    public void renderRedrawsEveryMountUntilUnmounted() {
        final String[] label = {"a"};
        final FrameLayout first = new FrameLayout(context);
        final FrameLayout second = new FrameLayout(context);
        Anvil.mount(first, () -> DSL.textView(() -> BaseDSL.text(label[0])));
        Anvil.mount(second, () -> DSL.textView(() -> BaseDSL.text(label[0] + label[0])));

        label[0] = "b";
        // render() with no argument redraws every mounted root: the first shows b and the second
        // bb.
        Anvil.render();
        assertEquals("b", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals("bb", ((TextView) second.getChildAt(0)).getText().toString());

        // Once unmounted, second keeps its last views but no longer follows render(), so it stays
        // at bb while first moves on to c.
        Anvil.unmount(second, false);
        label[0] = "c";
        Anvil.render();
        assertEquals("c", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals("bb", ((TextView) second.getChildAt(0)).getText().toString());
    }

    @Test
    public void renderAskedForDuringARenderFollowsIt() {
        // A word counter beside an input, as on the feedback page: setting the text fires the
        // listener, which renders again while the first render is still running.
        final int[] words = {0};
        final FrameLayout root = new FrameLayout(context);
        Anvil.mount(root, () -> {
            DSL.editText(() -> {
                BaseDSL.onTextChanged(s -> {
                    words[0] = s.length();
                    Anvil.render(root);
                });
                // Placed after onTextChanged so the listener is attached when this text is set; it
                // then sets words to 4, the length of door, and asks for a render while this one
                // is still running.
                BaseDSL.text("door");
            });
            DSL.textView(() -> BaseDSL.text(words[0] + "/200"));
        });
        // The nested render must not add or duplicate children: only the input and the counter,
        // which reads 4/200.
        assertEquals(2, root.getChildCount());
        assertEquals(EditText.class, root.getChildAt(0).getClass());
        assertEquals("4/200", ((TextView) root.getChildAt(1)).getText().toString());
    }

    @Test
    public void mountMadeDuringARenderLeavesTheOuterRenderGoing() {
        final FrameLayout root = new FrameLayout(context);
        final FrameLayout[] inner = new FrameLayout[1];
        Anvil.mount(root, () -> {
            DSL.frameLayout(() -> {
                // currentView() inside the frameLayout block gives the frame being built, which
                // then gets a mount of its own.
                inner[0] = Anvil.currentView();
                Anvil.mount(inner[0], () -> DSL.textView(() -> BaseDSL.text("inside")));
                DSL.imageView(() -> { });
            });
            DSL.textView(() -> BaseDSL.text("after"));
        });
        // The frame holds the inner mount's TextView, then the ImageView the outer render added
        // after it; the outer render then went on to put after at root index 1.
        assertEquals(2, inner[0].getChildCount());
        assertEquals("inside", ((TextView) inner[0].getChildAt(0)).getText().toString());
        assertEquals("after", ((TextView) root.getChildAt(1)).getText().toString());

        final View inside = inner[0].getChildAt(0);
        final View image = inner[0].getChildAt(1);
        // Rendering root again must reuse both the inner mount's TextView and the ImageView,
        // without rebuilding or duplicating them.
        Anvil.render(root);
        assertEquals(2, inner[0].getChildCount());
        assertSame(inside, inner[0].getChildAt(0));
        assertSame(image, inner[0].getChildAt(1));
    }

    @Test
    public void percentAttributesFollowTheParentSize() {
        final FrameLayout root = new FrameLayout(context);
        Anvil.mount(root, () -> DSL.frameLayout(() -> {
            // The fixed size 0 is replaced by the percent values once the parent is measured.
            BaseDSL.size(0, 0);
            PercentDSL.widthPercent(0.5f);
            PercentDSL.aspectRatio(1.25f);
            PercentDSL.marginBottomPercent(0.1f);
        }));
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Runs the main looper's pending tasks before the layout params are read.
        shadowOf(Looper.getMainLooper()).idle();

        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) root.getChildAt(0).getLayoutParams();
        // Width 0.5 × 1080 = 540; height 540 / 1.25 = 432 from the aspect ratio; bottom margin 0.1
        // × 1920 = 192, a share of the parent's height.
        assertEquals(540, lp.width);
        assertEquals(432, lp.height);
        assertEquals(192, lp.bottomMargin);
    }
}
