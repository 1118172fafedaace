package com.mirevio.pdp.web.gadget;

import com.mirevio.pdp.core.spring.ExtendedMultiActionController;
import com.mirevio.pdp.core.spring.JsonModelAndView;

import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.servlet.ModelAndView;

/**
 * /gadget/echo.html (json view), /gadget/fail.html (error page).
 */
@Controller
public class GadgetController extends ExtendedMultiActionController {

    public ModelAndView echo(HttpServletRequest request, HttpServletResponse response) {
        return JsonModelAndView.newSingle(Collections.singletonList(request.getParameter("v")));
    }

    public ModelAndView fail(HttpServletRequest request, HttpServletResponse response) {
        throw new IllegalStateException("fail");
    }
}
