/*
 * Stand-in for the outside platform component "generateInEndpoint" (the code generator), which is
 * not in this repository. Registered as a component service so "generateInEndpoint.generateBySQL"
 * resolves; it generates no files and returns the model class the generator would write for the
 * table, and refuses a statement that is not a CREATE TABLE.
 */
package com.mirevio.pdp.stubs.component;

import com.mirevio.pdp.common.json.JsonUtils;
import com.mirevio.pdp.core.annotation.ServiceMethod;
import com.mirevio.pdp.core.component.local.ClientComponentService;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

@Component
public class GenerateInEndpoint implements ClientComponentService {

    private static final Pattern TABLE = Pattern.compile("(?i)create\\s+table\\s+(?:if\\s+not\\s+exists\\s+)?[`\"]?(\\w+)");

    @Override
    public void before(String serviceName) {
    }

    @Override
    public void after(String serviceName, String result) {
    }

    /**
     * @param configJson generator settings as JSON (basePackage, ...)
     * @param tableSQL   a CREATE TABLE statement
     * @return "&lt;basePackage&gt;.model.&lt;Table&gt;"
     */
    @ServiceMethod
    public String generateBySQL(String configJson, String tableSQL) throws IOException {
        Map<?, ?> config = JsonUtils.readObject(configJson, Map.class);
        Matcher m = TABLE.matcher(tableSQL);
        if (!m.find()) {
            throw new IllegalArgumentException("not a CREATE TABLE statement: " + tableSQL);
        }
        String table = m.group(1);
        return config.get("basePackage") + ".model." + Character.toUpperCase(table.charAt(0)) + table.substring(1);
    }
}
