/*
 * Runs registered AbstractFilterObserver steps as one chain inside a single servlet filter call.
 * setObservers sorts the steps and links each one to the next. On every request, doFilter attaches
 * the container's chain after the last step and starts at the first. init and destory pass
 * lifecycle calls to each step.
 */
package com.mirevio.pdp.core.filter;

import com.mirevio.pdp.common.utils.CollectionUtil;
import com.mirevio.pdp.core.observers.BaseObservable;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FilterObservable extends
		BaseObservable<AbstractFilterObserver> {
	public  void init(FilterConfig config){
		for (AbstractFilterObserver o : getObservers()) {
			o.init(config);
		}
	}
    @Override
    protected void setObservers(LinkedList<AbstractFilterObserver> observers) {
   // 重写setObservers之后，每次运行前就需要按照顺序进行调整
    // 调整顺序之后重新设定filter
    	Collections.sort(observers);
    	Iterator<AbstractFilterObserver> it = observers.iterator();
    	AbstractFilterObserver prev = null;
    	AbstractFilterObserver current = null;
        while (it.hasNext()) {
        	current = it.next();
        	validSort(current);
        	if (prev != null) {
        		prev.setNext(current);
        	}
        	prev = current;
        }
        super.setObservers(observers);
    }
    
    protected void validSort(AbstractFilterObserver o){
    	// Only ThreadFilterChain may use MAX_SORT, which keeps it last so the per-thread container
    	// chain hangs off it.
    	if (o.sort() >= AbstractFilterObserver.MAX_SORT && o.getClass() != ThreadFilterChain.class ) {
    		throw new IllegalArgumentException("filter observer sort 不能大于 " + AbstractFilterObserver.MAX_SORT);
    	}  		
    }
    
    /**
     * 设定最后的一个 filter 责任链处理类
     * @param chain
     * @return
     */
    private boolean setLastChain(FilterChain chain) {
    	if (!CollectionUtil.isEmpty(getObservers())) {
    		// Runs per request; when the last step is ThreadFilterChain, the chain is stored per
    		// thread.
    		getObservers().getLast().setNext(chain);
    		return true;
    	}else {
    		return false;
    	}
    }
    
    public  void doFilter(HttpServletRequest request,
			HttpServletResponse response, FilterChain chain) throws IOException,
			ServletException {
		if (setLastChain(chain)) {
			getObservers().getFirst().doFilter(request, response);
		}else {
			// With no steps, the request goes straight to the container chain.
			chain.doFilter(request, response);
		}
		
	}
    
    public  void destory() {
    	for (AbstractFilterObserver o : getObservers()) {
			o.destroy();
		}
    }
    
	public static void main(String[] args) {
		
Type type = FilterObservable.class.getGenericSuperclass();
Type trueType = ((ParameterizedType)type).getActualTypeArguments()[0];
System.out.println(type+"  "+trueType);	
	}
}
