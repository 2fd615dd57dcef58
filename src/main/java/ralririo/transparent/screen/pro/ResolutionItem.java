/*
 * Value holder pairing a display label with a width and height; toString returns only the label,
 * so anything that renders items by toString shows just that text.
 */
package ralririo.transparent.screen.pro;

final class ResolutionItem {
    final MainActivity owner;
    String label;
    int width;
    int height;

    public ResolutionItem(MainActivity mainActivity, String label,
                          int width, int height) {
        owner = mainActivity;
        this.label = label;
        this.width = width;
        this.height = height;
    }

    @Override
    public final String toString() {
        return label;
    }
}
