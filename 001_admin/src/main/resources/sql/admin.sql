-- 001_admin tables and seed rows (re-runnable)

CREATE TABLE IF NOT EXISTS User (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    createDate DATETIME,
    updateDate DATETIME,
    createBy VARCHAR(32),
    createByName VARCHAR(64),
    username VARCHAR(64),
    password VARCHAR(64),
    realName VARCHAR(100),
    email VARCHAR(255),
    orgId VARCHAR(32),
    status VARCHAR(20),
    isLock VARCHAR(10),
    verifyMode VARCHAR(10),
    deleted INT DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS Role (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    createDate DATETIME,
    updateDate DATETIME,
    createBy VARCHAR(32),
    createByName VARCHAR(64),
    roleName VARCHAR(100),
    roleCode VARCHAR(64),
    parentId VARCHAR(32),
    status VARCHAR(20),
    sortNum INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS UserRole (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    createDate DATETIME,
    updateDate DATETIME,
    createBy VARCHAR(32),
    createByName VARCHAR(64),
    userId VARCHAR(32),
    roleId VARCHAR(32)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS RolePermission (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    createDate DATETIME,
    updateDate DATETIME,
    createBy VARCHAR(32),
    createByName VARCHAR(64),
    roleId VARCHAR(32),
    permissionId VARCHAR(32)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS Permission (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    createDate DATETIME,
    updateDate DATETIME,
    createBy VARCHAR(32),
    createByName VARCHAR(64),
    permissionName VARCHAR(100),
    permissionCode VARCHAR(100),
    moduleId VARCHAR(32)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS Resource (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    createDate DATETIME,
    updateDate DATETIME,
    createBy VARCHAR(32),
    createByName VARCHAR(64),
    resourceName VARCHAR(100),
    url VARCHAR(255),
    isPermission VARCHAR(10)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS PermissionResource (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    createDate DATETIME,
    updateDate DATETIME,
    createBy VARCHAR(32),
    createByName VARCHAR(64),
    permissionId VARCHAR(32),
    resourceId VARCHAR(32)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ModulePermission (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    createDate DATETIME,
    updateDate DATETIME,
    createBy VARCHAR(32),
    createByName VARCHAR(64),
    moduleId VARCHAR(32),
    permissionId VARCHAR(32)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS Module (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    createDate DATETIME,
    updateDate DATETIME,
    createBy VARCHAR(32),
    createByName VARCHAR(64),
    moduleName VARCHAR(100),
    moduleCode VARCHAR(100),
    path VARCHAR(255),
    parentId VARCHAR(32),
    sortNum INT,
    levelNum INT,
    deleted INT DEFAULT 0,
    isPermission VARCHAR(10),
    iconAttachmentId VARCHAR(32),
    isCanDelete VARCHAR(10),
    isCanRefresh VARCHAR(10),
    status VARCHAR(20),
    isOpenWin VARCHAR(10),
    moduleCategory VARCHAR(64)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS Org (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    createDate DATETIME,
    updateDate DATETIME,
    createBy VARCHAR(32),
    createByName VARCHAR(64),
    name VARCHAR(100),
    orgCode VARCHAR(64),
    parentId VARCHAR(32),
    status VARCHAR(20),
    sortNum INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS LoginLog (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    createDate DATETIME,
    updateDate DATETIME,
    createBy VARCHAR(32),
    createByName VARCHAR(64),
    createByrealName VARCHAR(200),
    ip VARCHAR(64),
    logText VARCHAR(500),
    deleted INT DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS MailConfig (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    createDate DATETIME,
    updateDate DATETIME,
    createBy VARCHAR(32),
    createByName VARCHAR(64),
    name VARCHAR(100),
    smtp VARCHAR(255),
    smtpSSL INT,
    pop3 VARCHAR(255),
    pop3SSL INT,
    deleted INT DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS GlobalProperties (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    createDate DATETIME,
    updateDate DATETIME,
    createBy VARCHAR(32),
    createByName VARCHAR(64),
    code VARCHAR(100),
    status VARCHAR(20)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS GlobalValue (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    createDate DATETIME,
    updateDate DATETIME,
    createBy VARCHAR(32),
    createByName VARCHAR(64),
    globalId VARCHAR(32),
    valueString VARCHAR(255),
    valueText TEXT,
    valueDate DATETIME,
    valueInteger INT,
    valueLong BIGINT,
    deleted INT DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS PersonalCenter (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    createDate DATETIME,
    updateDate DATETIME,
    createBy VARCHAR(32),
    createByName VARCHAR(64),
    userId VARCHAR(32),
    moduleCardId VARCHAR(32),
    type VARCHAR(20),
    sortNum INT,
    colNum INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS PersonalModule (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    createDate DATETIME,
    updateDate DATETIME,
    createBy VARCHAR(32),
    createByName VARCHAR(64),
    attrId VARCHAR(64),
    type VARCHAR(20)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS Test (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    createDate DATETIME,
    updateDate DATETIME,
    createBy VARCHAR(32),
    createByName VARCHAR(64)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- the fixed role ids LoginLogBiz.deleteLoginLog and the operation-log queries use
INSERT IGNORE INTO Role (id, roleName, roleCode, parentId, status, sortNum, createDate, updateDate) VALUES
    ('10004000', '超级管理员', 'administrator', '0', 'Normal', 0, NOW(), NOW()),
    ('10004001', '系统管理员', 'sysmanager', '0', 'Normal', 1, NOW(), NOW()),
    ('10004002', '系统审计员', 'sysauditor', '0', 'Normal', 2, NOW(), NOW()),
    ('10004003', '安全保密员', 'syssecurity', '0', 'Normal', 3, NOW(), NOW());

-- MailBiz reads the email_* rows of the modeler's GlobalConfig table, seeded by 004_modeler's modeler.sql
