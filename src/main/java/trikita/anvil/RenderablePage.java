/*
 * Renderable page that also supplies a title for its pager.
 */
package trikita.anvil;

public interface RenderablePage extends Anvil.Renderable {
    CharSequence getPageTitle();
}
