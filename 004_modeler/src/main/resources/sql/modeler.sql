-- 004_modeler tables (re-runnable)

CREATE TABLE IF NOT EXISTS Attachment (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    attachmentName VARCHAR(255),
    path VARCHAR(255),
    attachmentType VARCHAR(32),
    upload INT,
    fileSize BIGINT,
    oldName VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS Dictionary (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    createDate DATETIME,
    updateDate DATETIME,
    createBy VARCHAR(32),
    createByName VARCHAR(64),
    dictionaryName VARCHAR(100),
    dictionaryType VARCHAR(100),
    value VARCHAR(255),
    dicCategory VARCHAR(20),
    status VARCHAR(20),
    sortNum INT,
    parentId VARCHAR(32),
    deleted INT DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS DynamicModelProperty (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    createDate DATETIME,
    updateDate DATETIME,
    createBy VARCHAR(32),
    createByName VARCHAR(64),
    propertyName VARCHAR(100),
    propertyCode VARCHAR(64),
    modelClassName VARCHAR(255),
    javaType VARCHAR(40),
    dataLength INT DEFAULT 0,
    status VARCHAR(20),
    isSaveShow VARCHAR(10),
    isListShow VARCHAR(10),
    defaultValue VARCHAR(255),
    remark VARCHAR(500),
    deleted INT DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS GlobalConfig (
    id VARCHAR(32) NOT NULL PRIMARY KEY,
    createDate DATETIME,
    updateDate DATETIME,
    createBy VARCHAR(32),
    createByName VARCHAR(64),
    name VARCHAR(100),
    code VARCHAR(100),
    value TEXT,
    type VARCHAR(32),
    parentCode VARCHAR(100),
    moduleCode VARCHAR(100),
    configType VARCHAR(20),
    isValueChangeEvent VARCHAR(10)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

INSERT IGNORE INTO GlobalConfig (id, name, code, value, type, parentCode, configType, isValueChangeEvent) VALUES
    ('gc_email_disabled_no_closed', '邮件服务器', 'email_disabled_no_closed', 'false', 'text', '0', 'Email', 'Yes'),
    ('gc_email_server_address', '邮件服务器地址', 'email_server_address', 'localhost', 'text', 'email_disabled_no_closed', 'Email', 'Yes'),
    ('gc_email_server_username', '邮件服务器用户名', 'email_server_username', '', 'text', 'email_disabled_no_closed', 'Email', 'Yes'),
    ('gc_email_server_password', '邮件服务器密码', 'email_server_password', '', 'text', 'email_disabled_no_closed', 'Email', 'Yes'),
    ('gc_ad_disabled_no_closed', '域服务器', 'ad_disabled_no_closed', 'false', 'text', '0', 'AD', 'Yes'),
    ('gc_three_role_disabled_no_close', '三员', 'three_role_disabled_no_closed', 'false', 'text', '0', 'Basics', 'No'),
    ('gc_login_background_img', '登录背景图片', 'login_background_img', '', 'image', '0', 'Basics', 'No'),
    ('gc_system_logo_img', '系统标志图片', 'system_logo_img', '', 'image', '0', 'Basics', 'No'),
    ('gc_login_background_img_big', '登录背景大图', 'login_background_img_big', '', 'image', '0', 'Basics', 'No');
