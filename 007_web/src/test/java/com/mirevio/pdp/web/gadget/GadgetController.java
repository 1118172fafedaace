/*
 * Controller whose one handler, fail, never returns a view and always throws
 * IllegalStateException.
 */
package com.mirevio.pdp.web.gadget;

import com.mirevio.pdp.core.spring.ExtendedMultiActionController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.servlet.ModelAndView;

/**
 * /gadget/fail.html (error page).
 */
@Controller
public class GadgetController extends ExtendedMultiActionController {

    /**
     * Ignores both its request and response, since the throw is its only statement.
     */
    public ModelAndView fail(HttpServletRequest request, HttpServletResponse response) {
        throw new IllegalStateException("fail");
    }
}
