/*
 * Stores and reads each user's personal-centre layout, made of rows that place a module or a card
 * at a sort position and a column. The two find methods run a used query and a not-used query for
 * the user and split both results by ModuleType into four lists. The three save methods share one
 * pattern. Each maps every PersonalModule's attrId to its id, deletes the current user's existing
 * rows in the scope being saved, and then inserts one PersonalCenter per submitted item. The
 * current user comes from AdminConfigUtils, so the save methods need a logged-in context.
 */
package com.mirevio.pdp.admin.biz;

import com.mirevio.pdp.admin.dao.PersonalCenterDao;
import com.mirevio.pdp.admin.enums.ModuleType;
import com.mirevio.pdp.admin.model.PersonalCenter;
import com.mirevio.pdp.admin.model.PersonalModule;
import com.mirevio.pdp.admin.utils.AdminConfigUtils;
import com.mirevio.pdp.admin.vo.PersonalCenterVo;
import com.mirevio.pdp.core.BaseBiz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class PersonalCenterBiz extends BaseBiz<PersonalCenter, PersonalCenterDao>{
    @Resource
    private PersonalCenterDao personalCenterDao;
    
    @Resource
    private PersonalModuleBiz personalModuleBiz;
    
    /**根据用户ID取得个人中心列表，按已使用/未使用及模块/卡片分组
     * @param usreId
     * @return 
    */
    public Map<String, Object> findPersonalCenterVoListByUserId(String usreId){
    	// On success the map has the keys usedCard, usedModule, noCard and noModule. If any step
    	// throws, the stack trace is printed and the map comes back empty, because the keys are
    	// put only after both queries.
    	Map<String, Object> map = new HashMap<String, Object>();
    	try{
    		List<PersonalCenterVo> usedCard = new ArrayList<PersonalCenterVo>();
    		List<PersonalCenterVo> usedModule = new ArrayList<PersonalCenterVo>();
    		List<PersonalCenterVo> noCard = new ArrayList<PersonalCenterVo>();
    		List<PersonalCenterVo> noModule = new ArrayList<PersonalCenterVo>();
    		List<PersonalCenterVo> list = personalCenterDao.findIsUsedPersonalCenterListByUserId(usreId);
    		if(list!=null&&list.size()>0){
    			for(int i=0;i<list.size();i++){
    				PersonalCenterVo pc = list.get(i);
    				// An entry whose type is neither Module nor Card goes into no list and is
    				// dropped.
    				if(ModuleType.Module.toString().equals(pc.getType())){
    					usedModule.add(pc);
    				}
    				if(ModuleType.Card.toString().equals(pc.getType())){
    					usedCard.add(pc);
    				}
    			}
    		}
    		List<PersonalCenterVo> modulelist = personalCenterDao.findNotUsedPersonalCenterListByUserId(usreId);
    		if(modulelist!=null&&modulelist.size()>0){
    			for(int i=0;i<modulelist.size();i++){
    				PersonalCenterVo pc = modulelist.get(i);
    				if(ModuleType.Module.toString().equals(pc.getType())){
    					noModule.add(pc);
    				}
    				if(ModuleType.Card.toString().equals(pc.getType())){
    					noCard.add(pc);
    				}
    			}
    		}
    		map.put("usedCard", usedCard);
    		map.put("usedModule", usedModule);
    		map.put("noCard", noCard);
    		map.put("noModule", noModule);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return map;
    }
    
    /**根据用户ID及类型取得个人中心列表
     * @param usreId
     * @param type
     * 
     */
    public Map<String, Object> findPersonalCenterVoListByType(String usreId,String type){
    	// Groups the results the same way as the lookup by user alone, with both queries also
    	// narrowed by type; an exception likewise leaves the map empty.
    	Map<String, Object> map = new HashMap<String, Object>();
    	try{
    		List<PersonalCenterVo> usedCard = new ArrayList<PersonalCenterVo>();
    		List<PersonalCenterVo> usedModule = new ArrayList<PersonalCenterVo>();
    		List<PersonalCenterVo> noCard = new ArrayList<PersonalCenterVo>();
    		List<PersonalCenterVo> noModule = new ArrayList<PersonalCenterVo>();
    		List<PersonalCenterVo> list = personalCenterDao.findIsUsedPersonalCenterListByType(usreId,type);
    		if(list!=null&&list.size()>0){
    			for(int i=0;i<list.size();i++){
    				PersonalCenterVo pc = list.get(i);
    				if(ModuleType.Module.toString().equals(pc.getType())){
    					usedModule.add(pc);
    				}
    				if(ModuleType.Card.toString().equals(pc.getType())){
    					usedCard.add(pc);
    				}
    			}
    		}
    		List<PersonalCenterVo> modulelist = personalCenterDao.findNotUsedPersonalCenterListByType(usreId,type);
    		if(modulelist!=null&&modulelist.size()>0){
    			for(int i=0;i<modulelist.size();i++){
    				PersonalCenterVo pc = modulelist.get(i);
    				if(ModuleType.Module.toString().equals(pc.getType())){
    					noModule.add(pc);
    				}
    				if(ModuleType.Card.toString().equals(pc.getType())){
    					noCard.add(pc);
    				}
    			}
    		}
    		map.put("usedCard", usedCard);
    		map.put("usedModule", usedModule);
    		map.put("noCard", noCard);
    		map.put("noModule", noModule);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return map;
    }
    
    /**
     * Replaces only the user's Module rows. Each item's attrId is looked up among the Module-type
     * PersonalModules, so an attrId with no match stores a null moduleCardId. If that module list
     * is empty, nothing is written, and an empty or null input list leaves the existing layout
     * untouched.
     */
    public void saveLayout(List<PersonalCenterVo> list){
    	try{
    		String userId = AdminConfigUtils.getCurrentUser().getId();
    		List<PersonalModule> pmlist = personalModuleBiz.findDataByType(ModuleType.Module.toString());
    		Map<String,String> pmmap = new HashMap<String, String>();
    		if(pmlist!=null&&pmlist.size()>0){
    			for(PersonalModule pm:pmlist){
    				//attrId是页面PersonalCenterVo中的ModuleCardId
    				pmmap.put(pm.getAttrId(), pm.getId());
    			}
    			if(list!=null&&list.size()>0){
    				// Deleting before the inserts makes the submitted list the complete new layout
    				// rather than an addition to the old one.
    				personalCenterDao.deleteByUserIdAndType(userId,ModuleType.Module.toString());
    				for(PersonalCenterVo vo:list){
    					PersonalCenter center = new PersonalCenter();
    					center.setUserId(userId);
    					center.setSortNum(vo.getSortNum());
    					center.setColNum(vo.getColNum());
    					// The type is always set to Module, whatever the submitted item says.
    					center.setType(ModuleType.Module.toString());
    					center.setModuleCardId(pmmap.get(vo.getAttrId()));
    					personalCenterDao.add(center);
    				}
    			}
    		}
    	}catch(Exception e){
    		// Rethrows unchanged, so the caller sees any failure, including one that happens after
    		// the delete.
    		throw e;
    	}
    }
    
    /** 保存单页或多页应用模块及卡片配置信息
     * @param list
     * 
     */
    public void saveModuleAndCardInfo(List<PersonalCenterVo> list){
    	// Replaces all of the user's rows, modules and cards alike; the lookup spans every
    	// PersonalModule, so both kinds resolve. Unlike saveLayout, an empty or null list clears
    	// the user's rows, but only when at least one PersonalModule exists.
    	try{
    		String userId = AdminConfigUtils.getCurrentUser().getId();
    		List<PersonalModule> pmlist = personalModuleBiz.findAll();
    		Map<String,String> pmmap = new HashMap<String, String>();
    		if(pmlist!=null&&pmlist.size()>0){
    			for(PersonalModule pm:pmlist){
    				//attrId是页面PersonalCenterVo中的ModuleCardId
    				pmmap.put(pm.getAttrId(), pm.getId());
    			}
    			if(list!=null&&list.size()>0){
    				personalCenterDao.deleteByUserId(userId);
    				for(PersonalCenterVo vo:list){
    					PersonalCenter center = new PersonalCenter();
    					center.setUserId(userId);
    					center.setSortNum(vo.getSortNum());
    					center.setColNum(vo.getColNum());
    					// The type comes from each submitted item, so one call can mix modules and
    					// cards.
    					center.setType(vo.getType());
    					center.setModuleCardId(pmmap.get(vo.getAttrId()));
    					personalCenterDao.add(center);
    				}
    			}else{
    				personalCenterDao.deleteByUserId(userId);
    			}
    		}
    	}catch(Exception e){
    		throw e;
    	}
    
    }
    
    /** 保存单页或多页应用卡片配置信息
     * @param list
     * 
     */
    public void saveCardInfo(List<PersonalCenterVo> list){
    	// Replaces only the user's Card rows and clears them when the list is empty or null. The
    	// type stored for each new row comes from the submitted item, not from ModuleType.Card.
    	try{
    		String userId = AdminConfigUtils.getCurrentUser().getId();
    		List<PersonalModule> pmlist = personalModuleBiz.findAll();
    		Map<String,String> pmmap = new HashMap<String, String>();
    		if(pmlist!=null&&pmlist.size()>0){
    			for(PersonalModule pm:pmlist){
    				//attrId是页面PersonalCenterVo中的ModuleCardId
    				pmmap.put(pm.getAttrId(), pm.getId());
    			}
    			if(list!=null&&list.size()>0){
    				personalCenterDao.deleteByUserIdAndType(userId,ModuleType.Card.toString());
    				for(PersonalCenterVo vo:list){
    					PersonalCenter center = new PersonalCenter();
    					center.setUserId(userId);
    					center.setSortNum(vo.getSortNum());
    					center.setColNum(vo.getColNum());
    					center.setType(vo.getType());
    					center.setModuleCardId(pmmap.get(vo.getAttrId()));
    					personalCenterDao.add(center);
    				}
    			}else{
    				personalCenterDao.deleteByUserIdAndType(userId,ModuleType.Card.toString());
    			}
    		}
    	}catch(Exception e){
    		throw e;
    	}
    }
}
