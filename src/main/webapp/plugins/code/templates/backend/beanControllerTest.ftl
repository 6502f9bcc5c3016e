package ${bean.packagePath}.${bean.lowerPackageName}.controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * ${bean.name}控制器测试
 * @author ${annotation.author!}
 * @date ${annotation.date!}
 */
public class ${bean.name}ControllerTest {

	@Test
	public void testMapping() {
		RequestMapping mapping = ${bean.name}Controller.class.getAnnotation(RequestMapping.class);
		assertArrayEquals(new String[] { "/${bean.lowerName}" }, mapping.value());
	}
}
