/*
 * Static helpers around a Conductor Router for reading, pushing, popping, removing, replacing and
 * rooting controllers on its backstack, and each returns false instead of throwing when the router
 * is null or the stack is too small for the request. Positions are counted from the root, as
 * reverseIterator yields them: 0 is the root and size-1 is the top. Each transaction built here is
 * tagged with its controller's simple class name, and tag lookups rely on that tag. Bulk edits
 * copy the current stack into a new list, trim or extend it, then hand it back through
 * setBackstack. Overloads that take a Class create the controller with newInstance, print any
 * exception and return false.
 */
package com.bluelinelabs.conductor;

import androidx.Func2;
import androidx.util.ArrayUtils;
import androidx.util.CollectionUtils;
import androidx.util.IterableUtils;
import androidx.util.IteratorUtils;

import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("unused")
public class RouterUtils {
	/**
	 * Shared default handler instances used by every overload that takes no handler, so state
	 * changed on them affects all later calls; the constructor flag differs between the two (false
	 * here, true below).
	 */
	public static final ControllerChangeHandler Fade = new FadeChangeHandler(false);
	public static final ControllerChangeHandler Horizontal = new HorizontalChangeHandler(true);

	/**
	 * Mutates the two shared defaults in place, so the setting applies globally to every later
	 * transition that uses Fade or Horizontal, not to one router.
	 */
	public static void setForceRemoveViewOnPush(boolean force) {
		Fade.setForceRemoveViewOnPush(force);
		Horizontal.setForceRemoveViewOnPush(force);
	}

	/**
	 * Returns the router's live backstack object rather than a copy, and null for a null router.
	 */
	public static Iterable<RouterTransaction> getBackstack(Router router) {
		return router == null ? null : router.backstack;
	}

	/**
	 * The cast relies on getBackstack returning the router's Backstack; reverseIterator walks from
	 * the root towards the top.
	 */
	public static Iterator<RouterTransaction> getBackstackIterator(Router router) {
		Iterable<RouterTransaction> backstack = getBackstack(router);
		return backstack == null ? null : ((Backstack) backstack).reverseIterator();
	}

	//=================== get controllers method =========================

	public static <T extends Controller> T getController(Router router, Class<T> clz) {
		// Looks up by the simple class name tag, so it only finds controllers pushed with that
		// tag, as the helpers below do; two classes sharing a simple name share one tag. The cast
		// is unchecked.
		return router == null ? null : (T) router.getControllerWithTag(clz.getSimpleName());
	}

	/**
	 * The forward iterator starts at the top, so its first element is the visible controller; an
	 * empty stack is checked first so first() is never asked for a missing element.
	 */
	public static <T extends Controller> T getTopController(Router router) {
		return router == null || router.getBackstackSize() == 0 ? null : (T) IteratorUtils.first(router.backstack.iterator()).controller();
	}

	/**
	 * reverseIterator starts at the root, so its first element is the bottom controller.
	 */
	public static <T extends Controller> T getRootController(Router router) {
		return router == null || router.getBackstackSize() == 0 ? null : (T) IteratorUtils.first(router.backstack.reverseIterator()).controller();
	}

	/**
	 * pos counts from the root, e.g. with stack [A, B, C] pos 2 gives C; any pos outside 0..size-1
	 * yields null.
	 */
	public static <T extends Controller> T getController(Router router, int pos) {
		return router == null || pos < 0 || pos >= router.getBackstackSize() ? null :
				(T) IteratorUtils.get(router.backstack.reverseIterator(), pos).controller();
	}

	//====================== push controllers method ====================

	/**
	 * 判断有没有控制器,没有压入控制器
	 */
	public static boolean pushController(final Router router, Controller controller) {
		// Uses the shared Horizontal handler and the skip-if-same-type-on-top rule.
		return pushController(router, controller, Horizontal);
	}

	/**
	 * 使用指定的切换动画压入控制器,栈顶已是同类控制器时不重复压入
	 */
	public static boolean pushController(final Router router, Controller controller, ControllerChangeHandler changeHandler) {
		return pushController(router, controller, changeHandler, true);
	}

	/**
	 * notTopChanged为true时,栈顶已是同类控制器则不压入
	 */
	public static boolean pushController(final Router router, Controller controller, ControllerChangeHandler changeHandler, boolean notTopChanged) {
		// A null router is the only case that reports false; a push skipped by the rule below
		// still reports true.
		if (router == null) return false;
		// Push happens when the stack is empty, when the check is turned off, or when the current
		// top is not an instance of the new controller's class; the same handler is set for push
		// and pop so popping later animates the same way.
		if (router.getBackstackSize() < 1 || !notTopChanged || !controller.getClass().isInstance(getTopController(router)))
			router.pushController(RouterTransaction.with(controller)
					.tag(controller.getClass().getSimpleName())
					.pushChangeHandler(changeHandler)
					.popChangeHandler(changeHandler));
		// True whenever the router exists, whether or not a transaction was pushed.
		return true;
	}

	/**
	 * 创建并压入指定类型的控制器
	 */
	public static boolean pushController(final Router router, Class<? extends Controller> to) {
		// newInstance needs an accessible no-arg constructor; the catch also covers any runtime
		// exception thrown while pushing.
		try {
			return pushController(router, to.newInstance(), Horizontal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 创建并使用指定的切换动画压入控制器,栈顶已是同类控制器时不重复压入
	 */
	public static boolean pushController(final Router router, Class<? extends Controller> to, ControllerChangeHandler changeHandler) {
		return pushController(router, to, changeHandler, true);
	}

	/**
	 * 创建并压入控制器,notTopChanged为true时,栈顶已是同类控制器则不压入
	 */
	public static boolean pushController(final Router router, Class<? extends Controller> to, ControllerChangeHandler changeHandler, boolean notTopChanged) {
		try {
			return pushController(router, to.newInstance(), changeHandler, notTopChanged);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	//=====================push multi controllers method ======================

	public static boolean pushControllers(final Router router, Controller[] controllers) {
		return pushControllers(router, controllers, Horizontal);
	}

	@SuppressWarnings("unchecked")
	public static boolean pushControllers(final Router router, Class<? extends Controller>[] controllers) {
		return pushControllers(router, controllers, Horizontal);
	}

	/**
	 * Builds an array from clz and count with ArrayUtils.newArray and pushes it with the
	 * Horizontal handler.
	 */
	public static boolean pushControllers(final Router router, Class<? extends Controller> clz, int count) {
		return pushControllers(router, ArrayUtils.newArray(clz, count), Horizontal);
	}

	public static boolean pushControllers(final Router router, Controller[] controllers, final ControllerChangeHandler changeHandler) {
		// An empty array is rejected; a null array is not guarded here.
		if (router == null || controllers.length <= 0) return false;
		// A single controller goes through pushController, so the same-type-on-top check applies
		// only in this case, not to multi-controller pushes.
		if (controllers.length == 1) return pushController(router, controllers[0], changeHandler);
		// New list sized for the old stack plus the additions; old entries come first so the last
		// array element ends on top.
		List<RouterTransaction> backstack = new ArrayList<>(router.getBackstackSize() + controllers.length);
		backstack.addAll(router.getBackstack());
		ArrayUtils.foreach(controllers, controller -> backstack.add(
				RouterTransaction.with(controller)
						.tag(controller.getClass().getSimpleName())
						.pushChangeHandler(changeHandler)
						.popChangeHandler(changeHandler)));
		// Replaces the whole stack in one transition with the given handler rather than pushing
		// each controller separately.
		router.setBackstack(backstack, changeHandler);
		return true;
	}

	public static boolean pushControllers(final Router router, Class<? extends Controller>[] controllers, final ControllerChangeHandler changeHandler) {
		if (router == null || controllers.length <= 0) return false;
		// controllers[0] is a Class, so this resolves to the Class overload, which creates the
		// instance and applies the same-type-on-top check.
		if (controllers.length == 1) return pushController(router, controllers[0], changeHandler);
		List<RouterTransaction> backstack = new ArrayList<>(router.getBackstackSize() + controllers.length);
		backstack.addAll(router.getBackstack());
		// One new instance per class is created inside the lambda, tagged with the class's simple
		// name.
		ArrayUtils.foreach(controllers, clz -> backstack.add(
				RouterTransaction.with(clz.newInstance())
						.tag(clz.getSimpleName())
						.pushChangeHandler(changeHandler)
						.popChangeHandler(changeHandler)));

		router.setBackstack(backstack, changeHandler);
		return true;
	}

	public static boolean pushControllers(final Router router, Class<? extends Controller> clz, int count, ControllerChangeHandler changeHandler) {
		return pushControllers(router, ArrayUtils.newArray(clz, count), changeHandler);
	}

	//============================pop controller at top ==============================

	public static boolean popCurrentController(final Router router) {
		// Refuses to pop when only the root (or nothing) remains, so the stack is never emptied
		// through this helper.
		return !(router == null || router.getBackstackSize() <= 1) && router.popCurrentController();
	}

	public static boolean popController(final Router router, Controller controller) {
		// Same guard as popCurrentController: with one or no entries nothing is popped and false
		// is returned.
		return !(router == null || router.getBackstackSize() <= 1) && router.popController(controller);
	}

	/**
	 * 返回到root控制器
	 */
	public static boolean popToRoot(final Router router) {
		// No size check here; the result is whatever the router's popToRoot reports.
		return router != null && router.popToRoot(Horizontal);
	}

	/**
	 * 弹出顶层控制器，直到返回到tag为指定值的控制器
	 */
	public static boolean popToController(final Router router, Class<? extends Controller> clz, ControllerChangeHandler changeHandler) {
		// Matches by tag, so only controllers tagged with the simple class name, as pushed by this
		// class, can be targets.
		return router != null && router.getBackstackSize() > 1 && router.popToTag(clz.getSimpleName(), changeHandler);
	}

	public static boolean popToController(final Router router, Class<? extends Controller> clz) {
		return popToController(router, clz, Horizontal);
	}
	//=======================================================================

	/**
	 * 返回--if the backstack has more than one controller, pop the current one.
	 */
	public static boolean handleBack(final Router router) {
		if (router == null) return false;
		// peek on the backstack gives the top transaction, or null when the stack is empty.
		RouterTransaction rt = router.backstack.peek();
		// && binds tighter than ||: the top controller first gets to consume back; only if it does
		// not, and more than one entry exists, is it popped.
		return rt != null && (rt.controller().handleBack() || router.getBackstackSize() > 1 && router.popController(rt.controller()));
	}

	//============================ remove controllers method ========================

	/**
	 * @param filter {@code Func(int index, Controller obj)}
	 * @return 一个将被销毁的控制器返回true
	 */
	@Deprecated
	public static boolean removeControllers(final Router router, Func2<Integer, Controller, Boolean> filter) {
		return removeControllers(router, filter, Horizontal);
	}

	@Deprecated
	public static boolean removeControllers(final Router router, Func2<Integer, Controller, Boolean> filter, ControllerChangeHandler changeHandler) {
		// Needs at least two entries; afterwards returns true even if the filter removed nothing
		// or everything.
		if (router == null || router.getBackstackSize() <= 1) return false;
		List<RouterTransaction> backStack = new ArrayList<>(router.getBackstackSize());
		Iterator<RouterTransaction> iterator = router.backstack.reverseIterator();
		for (int index = 0; iterator.hasNext(); index++) {
			RouterTransaction rt = iterator.next();
			try {
				// index runs from 0 at the root; an entry is kept only when the filter returns
				// false, and an entry whose filter call throws is dropped, since it is never
				// added.
				if (!filter.call(index, rt.controller())) backStack.add(rt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The filtered list replaces the stack in one transition.
		router.setBackstack(backStack, changeHandler);
		return true;
	}

	@Deprecated
	public static boolean removeControllers(final Router router, Class<? extends Controller> clz) {
		return removeControllers(router, clz, Horizontal);
	}

	/**
	 * 排除指定类型的控制器
	 */
	@Deprecated
	public static boolean removeControllers(final Router router, Class<? extends Controller> clz, ControllerChangeHandler changeHandler) {
		if (router == null || router.getBackstackSize() <= 1) return false;
		List<RouterTransaction> backStack = new ArrayList<>(router.getBackstackSize());
		Iterator<RouterTransaction> iterator = router.backstack.reverseIterator();
		while (iterator.hasNext()) {
			RouterTransaction rt = iterator.next();
			// Drops every instance of clz, subclasses included, at any depth, not just the first
			// match.
			if (!clz.isInstance(rt.controller())) backStack.add(rt);
		}
		router.setBackstack(backStack, changeHandler);
		return true;
	}

	/**
	 * 弹出顶层控制器，直到返回到指定控制器,并且指定控制器被销毁
	 */
	public static boolean popControllersFrom(final Router router, Class<? extends Controller> clz) {
		return popControllersFrom(router, clz, Horizontal);
	}

	/**
	 * 弹出顶层控制器，直到返回到指定控制器,并且指定控制器被销毁
	 */
	public static boolean popControllersFrom(final Router router, Class<? extends Controller> clz, ControllerChangeHandler changeHandler) {
		// With fewer than two entries nothing is changed and false is returned.
		if (router == null || router.getBackstackSize() <= 1) return false;

		List<RouterTransaction> backStack = new ArrayList<>(router.getBackstackSize());
		Iterator<RouterTransaction> iterator = router.backstack.reverseIterator();
		while (iterator.hasNext()) {
			RouterTransaction rt = iterator.next();
			// Stops at the first match from the root, so the match and everything above it are
			// dropped; with no match the whole stack is kept, and a matching root leaves an empty
			// list.
			if (clz.isInstance(rt.controller())) break;
			backStack.add(rt);
		}
		// Still returns true when nothing matched and the stack was set back unchanged.
		router.setBackstack(backStack, changeHandler);
		return true;
	}

	/**
	 * 弹出顶层控制器，直到返回到指定控制器
	 */
	public static boolean popControllersAfter(final Router router, Class<? extends Controller> clz) {
		return popControllersAfter(router, clz, Horizontal);
	}

	/**
	 * 弹出顶层控制器，直到返回到指定控制器
	 */
	public static boolean popControllersAfter(final Router router, Class<? extends Controller> clz, ControllerChangeHandler changeHandler) {
		if (router == null || router.getBackstackSize() <= 1) return false;
		List<RouterTransaction> backStack = new ArrayList<>(router.getBackstackSize());
		Iterator<RouterTransaction> iterator = router.backstack.reverseIterator();
		while (iterator.hasNext()) {
			RouterTransaction rt = iterator.next();
			backStack.add(rt);
			// The match is added before the break, so it stays as the new top; e.g. [A, B, C, D]
			// with clz matching B leaves [A, B].
			if (clz.isInstance(rt.controller())) break;
		}
		router.setBackstack(backStack, changeHandler);
		return true;
	}

	public static boolean popControllersFrom(final Router router, int pos) {
		return popControllersFrom(router, pos, Horizontal);
	}

	/**
	 * 弹出顶层到并包括指定位置的控制器
	 */
	public static boolean popControllersFrom(final Router router, int pos, ControllerChangeHandler changeHandler) {
		// Valid pos is 1..size-1, since pos 0 would drop the root.
		if (router == null || router.getBackstackSize() <= 1 || pos <= 0 || pos >= router.getBackstackSize()) return false;
		// pos 1 keeps only the root, which is exactly popToRoot.
		if (pos == 1) {
			router.popToRoot(changeHandler);
		} else if (pos == router.getBackstackSize() - 1) {
			// pos at the top drops one entry; this branch uses the router's own pop without the
			// given handler.
			router.popCurrentController();
		} else {
			List<RouterTransaction> backStack = new ArrayList<>(router.getBackstackSize());
			Iterator<RouterTransaction> iterator = router.backstack.reverseIterator();
			// Keeps indices 0..pos-1, e.g. size 5, pos 2 keeps entries 0 and 1; next() is only
			// called for entries that are kept.
			for (int index = 0; iterator.hasNext(); index++) {
				if (pos == index) break;
				backStack.add(iterator.next());
			}
			router.setBackstack(backStack, changeHandler);
		}
		return true;
	}

	public static boolean popControllersAfter(final Router router, int pos) {
		return popControllersAfter(router, pos, Horizontal);
	}

	/**
	 * 弹出顶层到指定位置的控制器,不包括指定控制器
	 */
	public static boolean popControllersAfter(final Router router, int pos, ControllerChangeHandler changeHandler) {
		// Valid pos is 0..size-2, since keeping everything up to the top would change nothing.
		if (router == null || router.getBackstackSize() <= 1 || pos < 0 || pos >= router.getBackstackSize() - 1) return false;
		// pos 0 keeps only the root; pos size-2 drops only the top, through the router's own pop
		// without the given handler.
		if (pos == 0) {
			router.popToRoot(changeHandler);
		} else if (pos == router.getBackstackSize() - 2) {
			router.popCurrentController();
		} else {
			// Keeps indices 0..pos inclusive, e.g. size 5, pos 1 keeps entries 0 and 1.
			List<RouterTransaction> backStack = new ArrayList<>(router.getBackstackSize());
			Iterator<RouterTransaction> iterator = router.backstack.reverseIterator();
			for (int index = 0; iterator.hasNext(); index++) {
				backStack.add(iterator.next());
				if (pos == index) break;
			}
			router.setBackstack(backStack, changeHandler);
		}
		return true;
	}

	public static boolean popControllersByCount(final Router router, int count) {
		return popControllersByCount(router, count, Horizontal);
	}

	/**
	 * 弹出顶层的多个控制器
	 * <p>
	 * count : 值等于要舍弃的控制器数量
	 */
	public static boolean popControllersByCount(final Router router, int count, ControllerChangeHandler changeHandler) {
		// Valid count is 1..size-1, so the root is always retained.
		if (router == null || router.getBackstackSize() <= 1 || count <= 0 || count >= router.getBackstackSize()) return false;
		// count 1 uses the router's own pop without the given handler; count size-1 keeps only the
		// root via popToRoot.
		if (count == 1) {
			router.popCurrentController();
		} else if (count == router.getBackstackSize() - 1) {
			router.popToRoot(changeHandler);
		} else {
			List<RouterTransaction> backStack = new ArrayList<>(router.getBackstackSize());
			Iterator<RouterTransaction> iterator = router.backstack.reverseIterator();
			// retainCount entries are copied from the root, e.g. size 5, count 2 gives retainCount
			// 3; index reaches 3 after the third add and the loop breaks.
			int index = 0, retainCount = router.getBackstackSize() - count;
			while (iterator.hasNext()) {
				backStack.add(iterator.next());
				if (retainCount == ++index) break;
			}
			router.setBackstack(backStack, changeHandler);
		}
		return true;
	}

	//==================replace controller = pop old + push new=================

	/**
	 * 替换指定类型的Controller,就相当于pop了该Controller,再push新的Controller
	 */
	@Deprecated
	public static boolean replaceController(final Router router, Class<? extends Controller> clz, Controller controller) {
		return replaceController(router, clz, controller, Horizontal);
	}

	/**
	 * 替换指定类型的Controller,就相当于pop了该Controller,再push新的Controller
	 */
	@Deprecated
	public static boolean replaceController(final Router router, Class<? extends Controller> clz, Controller controller, ControllerChangeHandler changeHandler) {
		// getBackstack is indexed here with 0 as the root and size-1 as the top.
		if (router == null || router.getBackstackSize() == 0) return false;
		List<RouterTransaction> backStack = router.getBackstack();
		// A single matching root is swapped through setRoot; a single non-matching root reports
		// false.
		if (router.getBackstackSize() == 1 && clz.isInstance(backStack.get(0).controller())) {
			router.setRoot(RouterTransaction.with(controller)
					.tag(controller.getClass().getSimpleName())
					.pushChangeHandler(changeHandler)
					.popChangeHandler(changeHandler));
			return true;
		}
		if (router.getBackstackSize() == 1) {
			return false;
		}
		// A matching top is swapped in place through replaceTopController.
		if (clz.isInstance(backStack.get(router.getBackstackSize() - 1).controller())) {
			router.replaceTopController(RouterTransaction.with(controller)
					.tag(controller.getClass().getSimpleName())
					.pushChangeHandler(changeHandler)
					.popChangeHandler(changeHandler));
			return true;
		}

		List<RouterTransaction> stack = new ArrayList<>(backStack);
		// Scans from the top down and replaces only the first match, keeping entries above and
		// below it; with no match the copied stack is set back unchanged and true is still
		// returned.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (clz.isInstance(stack.get(i).controller())) {
				stack.remove(i);
				stack.add(i, RouterTransaction.with(controller)
						.tag(controller.getClass().getSimpleName())
						.pushChangeHandler(changeHandler)
						.popChangeHandler(changeHandler));
				break;
			}
		}

		router.setBackstack(stack, changeHandler);
		return true;
	}

	/**
	 * 将回退栈中从指定控制器到顶层的控制器销毁，将新控制器作为指定控制器
	 */
	public static boolean replaceControllersFrom(final Router router, Class<? extends Controller> clz, Controller controller) {
		return replaceControllersFrom(router, clz, controller, Horizontal);
	}

	public static boolean replaceControllersFrom(final Router router, Class<? extends Controller> clz, Controller controller, ControllerChangeHandler changeHandler) {
		// Anything at or above the first match from the root is discarded and the new controller
		// takes its place.
		if (router == null || router.getBackstackSize() == 0) return false;
		List<RouterTransaction> backStack = router.getBackstack();
		// A matching root discards the whole stack, leaving the new controller as the only entry.
		if (clz.isInstance(backStack.get(0).controller())) {
			router.setRoot(RouterTransaction.with(controller)
					.tag(controller.getClass().getSimpleName())
					.pushChangeHandler(changeHandler)
					.popChangeHandler(changeHandler));
			return true;
		}
		if (router.getBackstackSize() == 1) {
			return false;
		}
		// When the first match from the root is the top, only the top is swapped.
		if (IterableUtils.indexOf(backStack, rt -> clz.isInstance(rt.controller())) == router.getBackstackSize() - 1) {
			router.replaceTopController(RouterTransaction.with(controller)
					.tag(controller.getClass().getSimpleName())
					.pushChangeHandler(changeHandler)
					.popChangeHandler(changeHandler));
			return true;
		}
		// Copies entries below the first match; with no match every entry is copied and the new
		// controller is simply appended on top.
		List<RouterTransaction> stack = new ArrayList<>(router.getBackstackSize());
		for (RouterTransaction rt : backStack) {
			if (clz.isInstance(rt.controller())) break;
			stack.add(rt);
		}
		// The new controller sits where the match was, e.g. [A, B, C, D] with clz matching B
		// becomes [A, new].
		stack.add(RouterTransaction.with(controller)
				.tag(controller.getClass().getSimpleName())
				.pushChangeHandler(changeHandler)
				.popChangeHandler(changeHandler));
		router.setBackstack(stack, changeHandler);
		return true;
	}

	public static boolean replaceControllersFrom(final Router router, Class<? extends Controller> from, Class<? extends Controller> to, ControllerChangeHandler changeHandler) {
		try {
			return replaceControllersFrom(router, from, to.newInstance(), changeHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean replaceControllersFrom(final Router router, Class<? extends Controller> from, Class<? extends Controller> to) {
		try {
			return replaceControllersFrom(router, from, to.newInstance(), Horizontal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean replaceControllersFrom(final Router router, final int pos, Controller controller) {
		return replaceControllersFrom(router, pos, controller, Horizontal);
	}

	/**
	 * 将回退栈中从指定位置到顶层的控制器销毁，将新控制器作为指定位置的控制器
	 */
	public static boolean replaceControllersFrom(final Router router, final int pos, Controller controller, final ControllerChangeHandler changeHandler) {
		// Valid pos is 0..size-1; pos 0 replaces the whole stack via setRoot.
		if (router == null || router.getBackstackSize() == 0 || pos < 0 || pos >= router.getBackstackSize()) return false;
		if (pos == 0) {
			router.setRoot(RouterTransaction.with(controller)
					.tag(controller.getClass().getSimpleName())
					.pushChangeHandler(changeHandler)
					.popChangeHandler(changeHandler));
			return true;
		}
		// pos at the top swaps just that entry.
		if (pos == router.getBackstackSize() - 1) {
			router.replaceTopController(RouterTransaction.with(controller)
					.tag(controller.getClass().getSimpleName())
					.pushChangeHandler(changeHandler)
					.popChangeHandler(changeHandler));
			return true;
		}
		List<RouterTransaction> backStack = new ArrayList<>(pos + 1);
		// Copies the first pos entries from the root, e.g. size 5, pos 2 keeps 0 and 1, and the
		// new controller becomes index 2.
		CollectionUtils.addAll(backStack, router.getBackstack(), 0, pos);
		backStack.add(RouterTransaction.with(controller)
				.tag(controller.getClass().getSimpleName())
				.pushChangeHandler(changeHandler)
				.popChangeHandler(changeHandler));
		router.setBackstack(backStack, changeHandler);
		return true;
	}

	public static boolean replaceControllersFrom(final Router router, final int pos, Class<? extends Controller> clz) {
		try {
			return replaceControllersFrom(router, pos, clz.newInstance(), Horizontal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean replaceControllersFrom(final Router router, final int pos, Class<? extends Controller> clz, ControllerChangeHandler changeHandler) {
		try {
			return replaceControllersFrom(router, pos, clz.newInstance(), changeHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean replaceControllersAfter(final Router router, final Class<? extends Controller> clz, final Controller controller, ControllerChangeHandler changeHandler) {
		// Needs at least two entries, since something must sit above the match to be replaced.
		if (router == null || router.getBackstackSize() <= 1) return false;
		List<RouterTransaction> backStack = router.getBackstack();
		// When the first match from the root sits just below the top, replacing the top alone
		// gives the same result.
		if (IterableUtils.indexOf(backStack, rt -> clz.isInstance(rt.controller())) == router.getBackstackSize() - 2) {
			router.replaceTopController(RouterTransaction.with(controller)
					.tag(controller.getClass().getSimpleName())
					.pushChangeHandler(changeHandler)
					.popChangeHandler(changeHandler));
			return true;
		}
		List<RouterTransaction> stack = new ArrayList<>(router.getBackstackSize());
		// Keeps entries up to and including the first match; with no match, or a match at the top,
		// every entry is kept and the new controller is appended above.
		for (RouterTransaction rt : backStack) {
			stack.add(rt);
			if (clz.isInstance(rt.controller())) break;
		}
		// e.g. [A, B, C, D] with clz matching B becomes [A, B, new].
		stack.add(RouterTransaction.with(controller)
				.tag(controller.getClass().getSimpleName())
				.pushChangeHandler(changeHandler)
				.popChangeHandler(changeHandler));
		router.setBackstack(stack, changeHandler);
		return true;
	}

	public static boolean replaceControllersAfter(final Router router, final Class<? extends Controller> from, final Controller to) {
		return replaceControllersAfter(router, from, to, Horizontal);
	}

	public static boolean replaceControllersAfter(final Router router, final Class<? extends Controller> from, final Class<? extends Controller> to, ControllerChangeHandler changeHandler) {
		try {
			return replaceControllersAfter(router, from, to.newInstance(), changeHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean replaceControllersAfter(final Router router, final Class<? extends Controller> from, final Class<? extends Controller> to) {
		try {
			return replaceControllersAfter(router, from, to.newInstance(), Horizontal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 指定位置之后的控制器将被销毁,并压入新控制器
	 */
	public static boolean replaceControllersAfter(final Router router, final int pos, final Controller newX) {
		return replaceControllersAfter(router, pos, newX, Horizontal);
	}

	public static boolean replaceControllersAfter(final Router router, final int pos, final Controller newX, final ControllerChangeHandler changeHandler) {
		// Valid pos is 0..size-2, so at least one entry above pos is replaced.
		if (router == null || router.getBackstackSize() <= 1 || pos < 0 || pos >= router.getBackstackSize() - 1) return false;
		if (pos == router.getBackstackSize() - 2) {
			router.replaceTopController(RouterTransaction.with(newX)
					.tag(newX.getClass().getSimpleName())
					.pushChangeHandler(changeHandler)
					.popChangeHandler(changeHandler));
			return true;
		}
		List<RouterTransaction> backStack = new ArrayList<>(pos + 2);
		// Copies entries 0..pos, e.g. size 5, pos 1 keeps 0 and 1, then the new controller becomes
		// index 2 and the rest are discarded.
		CollectionUtils.addAll(backStack, router.getBackstack(), 0, pos + 1);
		backStack.add(RouterTransaction.with(newX)
				.tag(newX.getClass().getSimpleName())
				.pushChangeHandler(changeHandler)
				.popChangeHandler(changeHandler));
		router.setBackstack(backStack, changeHandler);
		return true;
	}

	public static boolean replaceControllersAfter(final Router router, final int pos, final Class<? extends Controller> newX, final ControllerChangeHandler changeHandler) {
		try {
			return replaceControllersAfter(router, pos, newX.newInstance(), changeHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean replaceControllersAfter(final Router router, final int pos, final Class<? extends Controller> newX) {
		try {
			return replaceControllersAfter(router, pos, newX.newInstance(), Horizontal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean replaceTopController(final Router router, Controller newX) {
		return replaceTopController(router, newX, Horizontal);
	}

	/**
	 * Replaces the top controller with the specified controller.
	 */
	public static boolean replaceTopController(final Router router, Controller newX, final ControllerChangeHandler changeHandler) {
		// No size check here; the outcome on an empty stack is left to the router.
		if (router == null) return false;
		router.replaceTopController(RouterTransaction.with(newX)
				.tag(newX.getClass().getSimpleName())
				.pushChangeHandler(changeHandler)
				.popChangeHandler(changeHandler));
		return true;
	}

	public static boolean replaceTopController(final Router router, Class<? extends Controller> clz) {
		try {
			return replaceTopController(router, clz.newInstance(), Horizontal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Replaces the top controller with the specified controller.
	 */
	public static boolean replaceTopController(final Router router, Class<? extends Controller> clz, final ControllerChangeHandler changeHandler) {
		try {
			return replaceTopController(router, clz.newInstance(), changeHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	//================setRoot ====================

	/**
	 * Sets the root of this router to the provided controller.
	 *
	 * @param newX The controller to set as root
	 */
	public static boolean setRootController(final Router router, Controller newX) {
		// Passes a null handler, so the root transaction carries no explicit push or pop handler.
		return setRootController(router, newX, null);
	}

	/**
	 * Sets the root of this router to the provided controller.
	 *
	 * @param newX The controller to set as root
	 */
	public static boolean setRootController(final Router router, Controller newX, ControllerChangeHandler changeHandler) {
		if (router == null) return false;
		// setRoot replaces the entire backstack with this single transaction.
		router.setRoot(RouterTransaction.with(newX)
				.tag(newX.getClass().getSimpleName())
				.pushChangeHandler(changeHandler)
				.popChangeHandler(changeHandler));
		return true;
	}

	/**
	 * 创建指定类型的控制器并设置为根控制器
	 */
	public static boolean setRootController(final Router router, Class<? extends Controller> clz) {
		try {
			return setRootController(router, clz.newInstance(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 创建指定类型的控制器并设置为根控制器
	 */
	public static boolean setRootController(final Router router, Class<? extends Controller> clz, ControllerChangeHandler changeHandler) {
		try {
			return setRootController(router, clz.newInstance(), changeHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
