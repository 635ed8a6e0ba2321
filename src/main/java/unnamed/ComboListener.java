package unnamed;

import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.KeyPathElement;

/**
 * 组合性接口
 */
public interface ComboListener extends KeyPathElement, Content {

}
