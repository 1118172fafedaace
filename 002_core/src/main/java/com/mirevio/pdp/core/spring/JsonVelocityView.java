/*
 * Writes the model as JSON text, reusing or filling the page cache keyed in ControllerCacheHelper
 * like ExtendedVelocityView. render serializes the single value when present, else the whole
 * model, formatting dates with the model's dateFormat or yyyy-MM-dd. Output goes to the writer, or
 * to the output stream when the writer is unavailable, and the cache slot is cleared afterwards.
 */
package com.mirevio.pdp.core.spring;

import com.mirevio.pdp.common.json.JsonUtils;
import com.mirevio.pdp.core.cache.page.ControllerCacheHelper;
import com.mirevio.pdp.core.cache.page.PageCache;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonVelocityView extends AbstractVelocityView{

	private static final Logger logger = LoggerFactory.getLogger(JsonVelocityView.class);
	
	@Override
	public boolean checkResource(Locale locale) throws Exception {
		// No template file is needed, so the resource always counts as present.
		return true;
	}

	@Override
	public void render(Map<String, ?> model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		Object jsonObject = model;
		if(model != null && model.get(JsonModelAndView.DEFAULT_SINGLE_VALUE_KEY) != null){
			jsonObject = model.get(JsonModelAndView.DEFAULT_SINGLE_VALUE_KEY);
		}
		response.setContentType("text/plain;charset=UTF-8");
		Object[] caches = ControllerCacheHelper.get();
		String dateFormat = "yyyy-MM-dd";
		if(model != null && model.get(JsonModelAndView.DEFAULT_DATE_FORMAT_KEY)!= null){
			dateFormat = (String)model.get(JsonModelAndView.DEFAULT_DATE_FORMAT_KEY);
			// Removed so the format setting is not serialized with the data.
			model.remove(JsonModelAndView.DEFAULT_DATE_FORMAT_KEY);
		}
		PrintWriter writer = null;
		ServletOutputStream out = null;
		try{
			writer = response.getWriter();
		}catch(IllegalStateException e){
			// getWriter throws IllegalStateException once getOutputStream was used, so the stream
			// is the fallback.
			out = response.getOutputStream();
			logger.warn(e.getMessage());
		}
		try{
			String json = null;
			PageCache pc;
			if (caches != null && caches.length == 2 && (pc = ControllerCacheHelper.getInstance().get((Method) caches[0], caches[1])) != null) {
				if (pc.getViewValue() == null) {
					// On a fresh entry the JSON is computed once and stored for later hits.
					pc.setViewValue(JsonUtils.getJsonValue(jsonObject, dateFormat));
					ControllerCacheHelper.getInstance().put((Method) caches[0], pc, caches[1]);
				}
				json = pc.getViewValue().toString();
				if(writer != null){
					writer.print(json);
					return;
				}
				if(out != null)
					out.write(json.getBytes("UTF-8"));
				return;
			}
			json = JsonUtils.getJsonValue(jsonObject, dateFormat);
			if(writer != null){
				writer.print(json);
			}else if(out != null){
				// Bytes in the UTF-8 of the content type; print(String) takes only Latin-1.
				out.write(json.getBytes("UTF-8"));
			}
		}finally{
			// Cleared even on failure so no stale key reaches a later request on this thread.
			ControllerCacheHelper.set(null);
		}
	}

}
