package unnamed;

/**
 * Hint shown below the highlighted safety tip of the Wi-Fi list during the guide; tapping the
 * tip opens the safety page.
 */
public class GuideHighlightComponent extends GuideComponent {
    public GuideHighlightComponent() {
        super("发现网络安全隐患，点击立即修复");
    }
}
