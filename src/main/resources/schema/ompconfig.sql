-- 字典明细 (DictDbDataLoad)
CREATE TABLE IF NOT EXISTS ompconfig.dictdetail (
    ent_id BIGINT NOT NULL,
    dtcode VARCHAR(64) NOT NULL,
    ddcode VARCHAR(64) NOT NULL,
    ddname VARCHAR(255),
    ddvalue VARCHAR(255),
    PRIMARY KEY (ent_id, dtcode, ddcode)
);
