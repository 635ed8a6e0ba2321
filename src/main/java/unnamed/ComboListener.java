package unnamed;

/**
 * 组合性接口
 */
public interface ComboListener extends UiListener, Content {

}
