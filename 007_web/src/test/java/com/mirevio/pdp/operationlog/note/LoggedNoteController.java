/*
 * Handler that adds a LoggedNote named by the request parameter name and answers with JSON holding
 * the new id. Because the method carries @OperationLog, OperationLogTest expects the DAO add
 * inside it to write no log row; the annotation's model name and type are those used by
 * LoggedNote's own logs.
 */
package com.mirevio.pdp.operationlog.note;

import com.mirevio.pdp.core.annotation.OperationLog;
import com.mirevio.pdp.core.spring.ExtendedMultiActionController;
import com.mirevio.pdp.core.spring.JsonModelAndView;

import java.util.Collections;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.servlet.ModelAndView;

/**
 * /loggedNote/quietAdd.html: a handler carrying @OperationLog, so its DAO writes are not logged.
 */
@Controller
public class LoggedNoteController extends ExtendedMultiActionController {

    @Resource
    private LoggedNoteDao loggedNoteDao;

    @OperationLog(modelName = "日志便签", type = "新增行为")
    public ModelAndView quietAdd(HttpServletRequest request, HttpServletResponse response) {
        LoggedNote note = new LoggedNote();
        note.setName(request.getParameter("name"));
        // add fills the generated id into note, which the response then returns.
        loggedNoteDao.add(note);
        return JsonModelAndView.newSingle(Collections.singletonList(note.getId()));
    }
}
