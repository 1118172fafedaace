/*
 * Reads, writes and clears login log records. findLoginLog hides entries created by administrator
 * and shows each real name together with the username. saveLoginLog builds a record from the
 * logged-in user. deleteLoginLog chooses whose logs to remove from the caller's roles, deletes
 * them through LoginLogDao and records the action through OperationLogBiz.
 */
package com.mirevio.pdp.admin.biz;

import com.google.common.collect.Lists;
import com.mirevio.pdp.admin.dao.LoginLogDao;
import com.mirevio.pdp.admin.model.LoginLog;
import com.mirevio.pdp.admin.model.Role;
import com.mirevio.pdp.admin.model.User;
import com.mirevio.pdp.admin.model.UserRole;
import com.mirevio.pdp.admin.utils.AdminConfigUtils;
import com.mirevio.pdp.common.utils.DateUtils;
import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.BaseBiz;
import com.mirevio.pdp.core.condition.Condition;
import com.mirevio.pdp.core.condition.Pagination;
import com.mirevio.pdp.core.model.BaseUser;
import com.mirevio.pdp.core.model.Deleted;
import com.mirevio.pdp.operationlog.biz.OperationLogBiz;
import com.mirevio.pdp.operationlog.model.OperationLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * 登陆日志
 */

@Service
public class LoginLogBiz extends BaseBiz<LoginLog, LoginLogDao> {

    private static final Logger logger = Logger.getLogger(LoginLogBiz.class);
    @Resource
    private LoginLogDao loginLogDao;
    @Resource
    private UserBiz userBiz;
    @Resource
    private RoleBiz roleBiz;
    @Resource
    private UserRoleBiz userRoleBiz;
    @Resource
    private OperationLogBiz operationLogBiz;


    public List<LoginLog> findLoginLog(Pagination pagination, List<Condition> conditions) {
        List<LoginLog> datalist = new ArrayList<LoginLog>();
        // The filter is added to the caller's own list, so the list must be modifiable, and
        // reusing it for another query keeps this filter.
        Condition coStstem = Condition.parseCondition("createByName_nq");
        coStstem.setValue("administrator");
        conditions.add(coStstem);
        datalist = loginLogDao.find(pagination, conditions);

        if (datalist != null && datalist.size() > 0) {
            for (LoginLog ll : datalist) {
                if (StringUtil.isNotEmpty(ll.getCreateByName())) {
                    // A real name R and username u become "R(u)".
                    ll.setCreateByrealName(ll.getCreateByrealName() + "(" + ll.getCreateByName() + ")");
                }
            }
            return datalist;
        }
        return datalist;
    }

    /**
     * 自定义日志，关键操作留痕
     */
    public void saveCustomLog(LoginLog log) {
        save(log);
    }

    /**
     * 记录登陆日志
     *
     * @param baseUser
     * @param logText
     * @param ip
     */
    public void saveLoginLog(BaseUser baseUser, String logText, String ip) {
        LoginLog loginLog = new LoginLog();
        loginLog.setCreateBy(baseUser.getId());
        loginLog.setCreateByName(baseUser.getUsername());
        // The username must resolve through UserBiz to a user with a real name, or a
        // NullPointerException stops the save.
        loginLog.setCreateByrealName(userBiz.findByUsername(baseUser.getUsername()).getRealName().toString());
        loginLog.setLogText(logText);
        loginLog.setIp(ip);
        save(loginLog);
    }

    // 清空登录日志
    public void deleteLoginLog(User user) {
        try {
            List<Role> rolelist = roleBiz.findRolesByUserId(user.getId());
            String sysmanager = "10004001";
            String sysauditor = "10004002";
            String administrator = "10004000";
            String sysssecurity = "10004003";
            String roleIdM = "";
            String roleIdA = "";

            // Only the role ids held in sysmanager and sysauditor are looked for; administrator
            // and sysssecurity serve only as exclusions below.
            for (Role r : rolelist) {
                if (r.getId().equals(sysmanager)) {
                    roleIdM = r.getId();
                } else if (r.getId().equals(sysauditor)) {
                    roleIdA = r.getId();
                }
            }
            StringBuffer userId = new StringBuffer();
            List<UserRole> urlist = new ArrayList<UserRole>();

            // 系统管理员清空普通用户日志
            if (!"".equals(roleIdM)) {
                // A caller with the sysmanager role gets every user-role link whose role is none
                // of the four listed ids.
                Condition c = Condition.parseCondition("roleId_nin");
                List<String> str = Lists.newArrayList(sysmanager, sysauditor, administrator, sysssecurity);
                c.setValue(str);
                urlist = userRoleBiz.find(c);
            }
            // 系统审计员清空系统管理员日志
            if (!"".equals(roleIdA)) {
                // This check runs after the sysmanager one, so a caller holding both roles ends up
                // with only the links to the sysmanager role.
                Condition c = Condition.parseCondition("roleId_in");
                List<String> str = Lists.newArrayList(sysmanager);
                c.setValue(str);
                urlist = userRoleBiz.find(c);
            }
            if ("".equals(roleIdM)) {
                if (!"".equals(roleIdA)) {
                }
            }
            // Each user id is prefixed with a comma, and the leading comma is cut off below. For
            // example, ids 7 and 9 build ",7,9" and then "7,9". A user with several matching roles
            // can appear more than once.
            if (urlist != null) {
                if (urlist.size() > 0) {
                    for (UserRole ur : urlist) {
                        userId.append("," + ur.getUserId());
                    }
                }
            }
            // 如果userId不为空
            List<LoginLog> ll = new ArrayList<LoginLog>();
            if (StringUtil.isNotEmpty(userId)) {
                String userIds = userId.toString().substring(1, userId.toString().length());
                Condition cc = Condition.parseCondition("createBy_in");
                cc.setValue(userIds);
                ll = find(cc);
                // The operation log is written only when at least one record matched. It records
                // the current user's real name and username and the time to the minute.
                if (ll != null && ll.size() > 0) {
                    for (LoginLog log : ll) {
                        log.setDeleted(Deleted.DELETE_TRUE);
                        loginLogDao.delete(log);
                    }
                    OperationLog log = new OperationLog();
                    log.setModelName("登录日志");
                    log.setModelId("sys");
                    log.setOperationType("清空");
                    log.setLogText(AdminConfigUtils.getCurrentUser().getRealName() + "(" + AdminConfigUtils.getCurrentUsername()
                            + ")" + "在" + DateUtils.format(new Date(), "yyyy-MM-dd HH:mm") + "清空了登录日志");
                    operationLogBiz.saveCustomLog(log);
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

}
