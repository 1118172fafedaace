/*
 * Manages user accounts on top of the generic BaseBiz: lookup by account, bulk import from an
 * uploaded spreadsheet, enabling and disabling, locking and unlocking, moving users between
 * departments, and building a user's permission, module and resource view. Most queries are built
 * with Condition.parseCondition strings such as "username_eq", given a value and passed to find.
 * Writes go through updateBatch, baseDao or userDao. The import validates every row before
 * inserting any user, and save notifies the optional license handler before a new user is stored.
 */
package com.mirevio.pdp.admin.biz;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.mirevio.pdp.admin.dao.UserDao;
import com.mirevio.pdp.admin.license.LicenseHandler;
import com.mirevio.pdp.admin.model.Org;
import com.mirevio.pdp.admin.model.Permission;
import com.mirevio.pdp.admin.model.Role;
import com.mirevio.pdp.admin.model.User;
import com.mirevio.pdp.common.utils.CollectionUtil;
import com.mirevio.pdp.common.utils.FileDataUpload;
import com.mirevio.pdp.common.utils.MD5Utils;
import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.BaseBiz;
import com.mirevio.pdp.core.condition.Condition;
import com.mirevio.pdp.core.enums.Status;
import com.mirevio.pdp.core.enums.YesNoEnum;
import com.mirevio.pdp.core.model.Deleted;
import com.mirevio.pdp.core.spring.JsonModelAndView;
import com.mirevio.pdp.core.utils.ECollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * 用户信息管理
 */
@Service
public class UserBiz extends BaseBiz<User, UserDao> {
    @Resource
    private UserDao userDao;
    @Resource
    private ModuleBiz moduleBiz;
    @Resource
    private ResourceBiz resourceBiz;
    @Resource
    private OrgBiz orgBiz;
    @Resource
    private MailBiz mailBiz;
    
    /**
     * Optional bean that stays null when no LicenseHandler is configured, so save checks it before
     * use.
     */
    @Autowired(required=false)
    private LicenseHandler licnseHandler;
    
    /**
     * Updates each user in the list, then mails the plain new password to user u when u has an
     * email. An empty list updates nothing and sends nothing. The recipient address is read from
     * the stored record reloaded by u's id, not from u itself.
     */
    public void updateBatchAndSendMail(List<User> users,User u, String password){
    	if(!CollectionUtil.isEmpty(users)){
    		for(User user : users){
    			this.baseDao.update(user);
    		}
    		if(StringUtil.isNotEmpty(u.getEmail())){
    			String subject = "PDP测试重置密码";
    			String Content = new StringBuilder("账号为").append(u.getUsername()).append("的新密码为：").append(password).toString();
    			User user = this.findById(u.getId());
    			mailBiz.sendMailToUserByGC(user.getEmail(), null, null, subject, Content, null);
    		}
    	} 
    }

    /**
     * 根据账号,获取用户数据
     *
     * @param username
     *            用户账号
     * @return User User
     */
    public User findByUsername(String username) {
        // Exact match on the account. When several rows match, the first one returned by find is
        // used, and null means no match.
        Condition userCon = Condition.parseCondition("username_eq");
        userCon.setValue(username);
        List<User> users = this.find(userCon);
        if(CollectionUtil.isEmpty(users)){
        	return null;
        }
        return users.get(0);
    }
    
    public void findByCodeTest(String username) {
        Condition con = Condition.parseCondition("id_nin");
        con.setValue(new String[]{"1","2"});
        this.find(con);
    }
    
    // 根据账号查询用户
    public List<User> findUserListByUsername(String username) {
		Condition userCon = Condition.parseCondition("username_eq");
		userCon.setValue(username);
		return this.find(userCon);
	}
    
    //导入excel导入用户
    public Map<String, String> importSystemUser (MultipartFile file) {
        // Holds "success" ("true" or "false") and, for validation failures, "errmsg"; an exception
        // leaves only success=false.
        Map<String, String> results = new HashMap<String, String>();
        try {
            List<User> userList = new ArrayList<User>();
            String[][] result = FileDataUpload.getInstance().getDataII(file,1,9);
            if (result != null) {
                int rowLength = result.length;
                // The first pass only validates, so no user is built or stored yet. Messages
                // report row i+2, so the first data row (i=0) is reported as row 2.
                for(int i=0; i<rowLength; i++) {
                    if (result[i][0] == null || result[i][0].trim().equals("") ) {
                        results.put("success", "false");
                        results.put("errmsg", "第"+(i+2)+"行" + "姓名为必须项，请检查导入文件!");
                        JsonModelAndView.newSingle(results);
                        return results;
                    }      
                    if (result[i][1] == null || result[i][1].trim().equals("")){
                        results.put("success", "false");
                        results.put("errmsg", "第"+(i+2)+"行" +"账号为必须项，请检查导入文件!");
                        JsonModelAndView.newSingle(results);
                        return results;
                    }
                    if (result[i][1] != null || !result[i][1].trim().equals("")){
                        String str = result[i][1];
                        // Strips a ".00" suffix such as a numeric spreadsheet cell gives, so
                        // "10086.00" becomes "10086", before checking that the account is not
                        // already stored.
                        if (str.indexOf(".00") > 0) {
                            str = str.substring(0, str.lastIndexOf(".00"));
                            
                        }
                        if ("".equals(str)) {
                            results.put("success","false");
                            results.put("errmsg", "第"+(i+2)+"行"+"账号格式有误!");
                            return results;
                        }
                        List<User> userlist = this.findUserListByUsername(str);
                        if(userlist != null &&userlist.size() >0){
                            results.put("success", "false");
                            results.put("errmsg", "第"+(i+2)+"行" + "账号重复，请检查导入文件!");
                            return results;
                        }
                        
                    }
                    if (result[i][2] == null || result[i][2].trim().equals("") ) {
                        results.put("success", "false");
                        results.put("errmsg", "第"+(i+2)+"行" + "性别为必须项，请检查导入文件!");
                        return results;
                    }else{
                        // Gender must be exactly 男 or 女 after trimming.
                        if(!"男".equals(result[i][2].trim()) 
                                && !"女".equals(result[i][2].trim())){
                            results.put("success", "false");
                            results.put("errmsg", "第"+(i+2)+"行" + "性别格式有误，请检查导入文件!");
                            return results;
                        }
                    }
                }
                // The second pass builds the users. The initial password is the MD5 of the account
                // itself, and every imported user starts as Disable.
                for(int i=0; i<rowLength; i++) {
                    User user = new User();  
                    user.setRealName(getStringFormat(result[i][0]));
                    user.setUsername(getStringFormat(result[i][1]));
                    String password = getStringFormat(result[i][1]);
                    user.setPassword(MD5Utils.encrypt(password));
                    user.setStatus(Status.Disable);  
                    
                    //根据部门编号查询部门id
                    String OrgCode =  result[i][6];
                    // Column 6 is an optional department code. When present it must match exactly
                    // one Org; zero or several matches abort the import.
                    if(OrgCode !=null && !"".equals(OrgCode)){
                        OrgCode = getStringFormat(OrgCode);                       
                        String query = "orgCode_eq";
                        Condition condition = Condition.parseCondition(query);
                        condition.setValue(OrgCode);
                        List<Org> org = orgBiz.find(condition);
                        
                        if(null == org || org.size() !=1){
                            results.put("success", "false");
                            results.put("errmsg", "第"+(i+2)+"行" + "部门编号有误，请检查导入文件!");
                            return results;
                        }
                        user.setOrgId(org.get(0).getId());
                    }
                    userList.add(user);
                }
            }
            
            // Compares every pair of normalized accounts in the file, so equal accounts in rows 0
            // and 3 are reported as rows 2 and 5. This runs after building but before any insert,
            // so a duplicate stores nothing.
            for(int i=0; i<result.length;i++){           //两层for，判断用户名是否重复
                String userNameI = getStringFormat(result[i][1]);                    
                for(int j=0; j<result.length;j++){
                    String userNameII = getStringFormat(result[j][1]);
                    if(i!=j){
                        if(userNameI.equals(userNameII)){
                            results.put("success", "false");
                            results.put("errmsg", "第"+(i+2)+"行和"+"第"+(j+2)+"行账户重复,请检查导入文件!！");
                            return results;
                        }
                    }
                    
                }
                
            }
            // Reached only when all rows passed both passes.
            addSystemUserList(userList);
            results.put("success", "true");
            return results;
        }catch(Exception e) {
            results.put("success", "false");
            e.printStackTrace();
        }
        return results;
    }
    
    /**
     * Cuts from the last ".00" when it occurs past position 0: "12.00" gives "12", "1.005" gives
     * "1", and ".00" stays unchanged. A null argument throws.
     */
    public String getStringFormat(String str) {
        if( str.indexOf(".00") > 0) {
            str = str.substring(0, str.lastIndexOf(".00"));
        }
        if (!"".equals(str)) {
            return str ;
        } else {
            return str;
        }
    }
    
    /**
     * Inserts the users one by one through userDao. An exception from any insert stops the loop
     * and propagates to the caller.
     */
    public void addSystemUserList(List<User> userList){
        for(int i=0; i<userList.size();i++){ 
            try {   

                User systemUser = userList.get(i);
                userDao.add(systemUser);

            } catch (Exception e) {
                throw e;
            }
        }
    }
    
    /**
     * 根据账号，查询用的角色权限资源
     *
     * @param username
     *            用户账号
     * @return User User
     */
    public User findUserRolePermission(String username) {
        // Loads the user with its roles and their permissions in one DAO call. Null is returned as
        // is when the account is unknown.
        User user = userDao.findUserRolePermission(username);
        List<Permission> permissionList = Lists.newArrayList();
        Set<String> moduleIds = Sets.newHashSet();

        if (user != null) {
            if (user.getRoles() != null) {
                for (Role role : user.getRoles()) {
                    if (role.getPermissionList() != null) {
                        // A permission shared by two roles appears twice in permissionList, while
                        // the module id set keeps each module once.
                        for (Permission perm : role.getPermissionList()) {
                            moduleIds.add(perm.getModuleId());
                            permissionList.add(perm);
                        }
                    }
                }
            }

            user.setPermissionList(permissionList);
            user.setModuleList(moduleBiz.findModuleByPermission(moduleIds));

            List<com.mirevio.pdp.admin.model.Resource> resourceList = resourceBiz
                    .findResourceByPermIds(ECollectionUtil
                            .toLongIdListIgnoreRepeat(permissionList));
            // Adds the resources flagged as not needing a permission, so they are included
            // whatever roles the user has.
            resourceList.addAll(resourceBiz
                    .findResourceByIsPermission(YesNoEnum.No));
            user.setResourceList(resourceList);
        }
        return user;
    }
    /**
	 * 启用或禁用用户
	 * @param idStr id
	 * @return
	 */
	public Boolean enableOrDisableRole(String idStr, String enableOrDisable) {
		// Returns false on any exception, including a null enableOrDisable. Any value other than
		// "enable" or "disable" still saves the users with their status unchanged.
		try {
			List<String> ids = CollectionUtil.toStringCollection(idStr);
			List<User> userList = findByIds(ids);
			if(enableOrDisable.equals("enable")){
				for(User user :userList){
					if(user != null){
						user.setStatus(Status.Normal);					
					}
				}
			}
			if(enableOrDisable.equals("disable")){
				for(User user :userList){
					if(user != null){
						user.setStatus(Status.Disable);					
					}
				}
			}
			this.updateBatch(userList);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 检查用户名是否已存在
	 * @param name
	 * @return
	 */
	public Boolean checkName(String name, String id){
		// Returns true when no user has the name, or when one of the matches has the given id. For
		// example, with the name held by id "5", id "5" gives true, while id "7" or an empty id
		// gives false.
		String query = "username_string_eq";
		Condition condition = Condition.parseCondition(query);
		condition.setValue(name);																		
		List<User> list = this.find(condition);
		if(list.size()>0){
			if(StringUtil.isNotEmpty(id)){
				for(User user : list){
					if(id.equals(user.getId())){
						return true;
					}
				}
			}
				return false;
		}
		return true;
		
	}
    
	/**
	 * 将用户移到另外一个部门
	 * @param ids
	 * @param orgId
	 * @return
	 */
	public Boolean updateUserOrg(String ids, String orgId) {
		try {
			 List<String> idList =  CollectionUtil.toStringCollection(ids);
		     List<User> userList = findByIds(idList);
		     // The guard tests the parsed id list, but the loop works on the users actually found.
		     if(idList.size()>0){
		    	 for(User user : userList){
			    	 user.setOrgId(orgId);
			     }
		    	 this.updateBatch(userList);
			}
		    return true;			
		} catch (Exception e) {
			return false;
		}

	}
	
	/**
	 * 用户登录时，账号是否被锁住
	 * @param username
	 */
	public void loginUserIsLock(String username){
		// Marks the account as locked. An account that is already locked, or one that is unknown,
		// causes no update.
		if(StringUtil.isNotEmpty(username)){
			List<User> userList = new ArrayList<User>();
			User user = this.findByUsername(username);
			if(user != null && !YesNoEnum.Yes.equals(user.getIsLock())){
				user.setIsLock(YesNoEnum.Yes);
				userList.add(user);
			}
			if(userList.size() > 0){
				this.updateBatch(userList);
			}
		}
		
	}
	
	/**
	 * 解锁用户
	 * @param ids
	 * @return
	 */
	public Boolean unlockUser(String ids) {
		// Clears the lock only on users that are currently locked, and returns true only if at
		// least one user was changed. No locked users, no users found, or an exception all give
		// false.
		try {
			 List<String> idList =  CollectionUtil.toStringCollection(ids);
		     List<User> userList = findByIds(idList);
		     if(userList != null && userList.size() > 0){
		    	 List<User> list = new ArrayList<User>();
		    	 for(User user : userList){
		    		 if(user.getIsLock() != null && YesNoEnum.Yes.equals(user.getIsLock())){
		    			 user.setIsLock(YesNoEnum.No);
		    			 list.add(user);
		    		 }
			     }
		    	 if(list.size() > 0){
		    		 this.updateBatch(list);
		    		 return true;
		    	 }
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	
	public Integer findUserCount(){
		List<Condition> list = Lists.newArrayList();
		// Counts the users whose deleted flag equals Deleted.DELETE_FALSE.
		Condition con = Condition.parseCondition("deleted_int_eq");
		con.setValue(Deleted.DELETE_FALSE);
		list.add(con);
		Integer count = this.baseDao.findUserCount(list);	
		return count;
	}

	/**
	 * An empty id marks a new user. Only then is the license handler called, before the base save
	 * runs, so an exception from the handler prevents the save.
	 */
	@Override
	public void save(User user) {
		//licnseHandler 的目的是调用增加用户的回调
		if(StringUtil.isEmpty(user.getId()) && licnseHandler != null){
			licnseHandler.addUser(user);
		}
		super.save(user);
	}

	/**
	 * Takes comma-separated ids and returns the real names of the users found, joined by commas.
	 * Unknown ids are skipped, so "a,x,b" with x missing yields two names. Empty or null input
	 * returns "".
	 */
	public String getUserRealNames(String userIds) {
		if(StringUtils.isEmpty(userIds)){
			return "";
		}
		List<String> userList = new ArrayList<String>();
		String[] userStr = userIds.split(",");
		for(int i=0;i<userStr.length;i++){
			User user = this.baseDao.findById(userStr[i]);
			if(user!=null){
				userList.add(user.getRealName());
			}
		}
		return StringUtils.join(userList, ",");
	}
}
